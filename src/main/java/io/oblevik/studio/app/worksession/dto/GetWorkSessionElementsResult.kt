/*
 * Pairs a list of work session elements with a total count.
 */
package io.oblevik.studio.app.worksession.dto

class GetWorkSessionElementsResult(
    val total: Long,
    val elements: List<WorkSessionElement>
)
