/*
 * Outbound port that resolves a work session id to its elements' profile codes.
 */
package io.oblevik.studio.app.worksession.out.port

interface GetProfilesOfWorkSessionElementsPort {

    fun handle(event: GetProfilesOfWorkSessionElementsEvent): GetProfilesOfWorkSessionElementsResult
}
