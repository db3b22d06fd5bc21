/*
 * Turns a work-session elements query result into flat response records, one for each element in
 * the same order. Every field is copied across unchanged except the code, which is normalised for
 * flow elements. The two date fields carry schema annotations so that the API documentation shows
 * them as strings.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.worksession.dto.GetWorkSessionElementsResult
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class WorkSessionElement(
    val id: Int,
    val code: String,
    val operation: Operation,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val createDate: LocalDateTime,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val operationDate: LocalDateTime,
    val type: ElementType,
    val regionVersion: String?,
    val groupId: Int?,
    val profileCode: String?
) {
    companion object {
        /**
         * Maps each entry of result.elements to one record, so an empty result gives an empty
         * list.
         */
        fun from(result: GetWorkSessionElementsResult): List<WorkSessionElement> {
            return result.elements.map {
                WorkSessionElement(
                    it.id,
                    getCode(it.code, it.elementType),
                    it.operation,
                    it.createDate,
                    it.operationDate,
                    it.elementType,
                    it.regionVersion,
                    it.groupId,
                    it.profileCode
                )
            }
        }

        /**
         * Only FLOW elements have their code passed through FlowPrefix.withoutPrefix; every other
         * element type keeps its code exactly as stored.
         */
        private fun getCode(code: String, elementType: ElementType): String =
            if (ElementType.FLOW == elementType) FlowPrefix.withoutPrefix(code) else code
    }
}
