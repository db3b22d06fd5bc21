/*
 * Outbound port that returns how many elements the identified work session holds.
 */
package io.oblevik.studio.app.worksession.out.port

interface GetWorkSessionElementsCountPort {

    fun handle(event: GetWorkSessionElementsCountEvent): GetWorkSessionElementsCountResult
}
