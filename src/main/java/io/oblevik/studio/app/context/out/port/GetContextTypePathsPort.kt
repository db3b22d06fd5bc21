/*
 * Outbound port that returns the paths for one profile as plain strings.
 */
package io.oblevik.studio.app.context.out.port

interface GetContextTypePathsPort {

    fun handle(event: GetContextTypePathsEvent): List<String>
}
