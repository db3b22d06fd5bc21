/*
 * Outbound port that fetches one page of session elements as described by the event.
 */
package io.oblevik.studio.app.worksession.out.port

interface GetWorkSessionElementsPort {

    fun handle(event: GetWorkSessionElementsEvent): GetWorkSessionElementsResult
}
