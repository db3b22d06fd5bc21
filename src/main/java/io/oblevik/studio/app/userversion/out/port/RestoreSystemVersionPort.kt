/*
 * Outbound port that applies a system-version restore for a profile.
 */
package io.oblevik.studio.app.userversion.out.port

interface RestoreSystemVersionPort {

    fun handle(event: RestoreSystemVersionEvent)
}
