/*
 * Turns a domain WorkSessionCohesionStatus into the nested response shape returned by the MVC
 * adapter. The top-level from sorts changed elements into function and decision-table lists, puts
 * the rebase candidates under a domain section and copies the conflicts. Each overloaded from maps
 * one domain element kind to its matching nested class, and Kotlin picks the overload from the
 * element's static type. Only FUNCTION and DECISION_TABLE changed elements reach the response
 * lists; changed elements of any other type are filtered out.
 */
package io.oblevik.studio.app.worksession.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.worksession.DecisionTable
import io.oblevik.studio.domain.worksession.StudioFlow
import io.oblevik.studio.domain.worksession.StudioFunction
import io.oblevik.studio.domain.worksession.WorkSessionCohesionStatus
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

/**
 * Each list keeps the order of its source list in the status, because filter and map preserve
 * order.
 */
data class VerifyWorkSessionCohesionResponse(
    val functions: List<Element>,
    val decisionTables: List<Element>,
    val domain: Domain,
    val conflicts: List<ConflictElement>
) {

    companion object {
        /**
         * Every inner lambda calls from(it), which resolves to the overload for that list's
         * element type, so adding a list needs a matching overload.
         */
        fun from(result: WorkSessionCohesionStatus): VerifyWorkSessionCohesionResponse =
            VerifyWorkSessionCohesionResponse(
                functions = result.changedElements.filter { it.elementType == ElementType.FUNCTION }.map { from(it) },
                decisionTables = result.changedElements.filter { it.elementType == ElementType.DECISION_TABLE }
                    .map { from(it) },
                domain = Domain(
                    possibleToRebase = result.possibleToRebaseElements.map { from(it) },
                    impossibleToRebase = result.impossibleToRebaseElements.map { from(it) }
                ),
                conflicts = result.cohesionConflictElements.map { from(it) }
            )

        /**
         * Fields are passed by position, so the argument order must follow Element's constructor
         * order.
         */
        fun from(element: WorkSessionCohesionStatus.ChangedElement) =
            Element(
                element.code,
                element.regionVersion,
                element.operation,
                element.modificationDate,
                element.modifiedBy
            )

        fun from(element: WorkSessionCohesionStatus.PossibleToRebaseElement) =
            PossibleToRebaseDomainElement(
                element.code,
                element.operation,
                element.newOperation,
                element.newBaseId,
                element.modificationDate,
                element.modifiedBy,
                element.rebaseDescription
            )

        fun from(element: WorkSessionCohesionStatus.ImpossibleToRebaseElement) =
            ImpossibleToRebaseDomainElement(
                element.code,
                element.operation,
                element.modificationDate,
                element.modifiedBy,
                element.rebaseDescription
            )

        /**
         * Builds a flat WorkSessionElement view of the conflicting element, with its code and type
         * derived below, and pairs it with the conflict reason.
         */
        fun from(conflictElement: WorkSessionCohesionStatus.CohesionConflictElement): ConflictElement {
            val element = conflictElement.workSessionElement
            val id = element.id
            // For a StudioFlow the code is returned without its flow prefix; every other element
            // keeps its code unchanged.
            val code = getCode(element)
            // The type is taken from the element's runtime class rather than from any stored type
            // field.
            val elType = getElementType(element)

            val workSessionElement = WorkSessionElement(
                id,
                code,
                element.operation,
                element.createDate,
                element.operationDate,
                elType,
                element.regionVersion,
                element.groupId,
                element.profileCode
            )
            // The conflict reason is passed through as the domain enum-like type and is not
            // converted.
            return ConflictElement(workSessionElement, conflictElement.conflictReason)
        }

        // Flow codes are exposed without their flow prefix
        private fun getCode(element: io.oblevik.studio.domain.worksession.WorkSessionElement) = when (element) {
            is StudioFlow -> FlowPrefix.withoutPrefix(element.code)
            else -> element.code
        }

        /**
         * This when has no else branch, so it compiles only while the four checks cover every
         * WorkSessionElement subtype. A new subtype therefore fails to compile until a branch is
         * added here.
         */
        private fun getElementType(element: io.oblevik.studio.domain.worksession.WorkSessionElement) = when (element) {
            is DecisionTable -> ElementType.DECISION_TABLE
            is io.oblevik.studio.domain.worksession.Domain -> ElementType.DOMAIN
            is StudioFunction -> ElementType.FUNCTION
            is StudioFlow -> ElementType.FLOW
        }
    }

    data class Domain(
        val possibleToRebase: List<PossibleToRebaseDomainElement>,
        val impossibleToRebase: List<ImpossibleToRebaseDomainElement>
    )

    data class Element(
        val code: String,
        val regionVersion: String?,
        val operation: io.oblevik.studio.domain.commons.Operation,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val modificationDate: LocalDateTime?,
        val modifiedBy: String?
    )

    /**
     * newOperation and newBaseId are non-null, so every rebasable element carries the operation
     * and base it would move to.
     */
    data class PossibleToRebaseDomainElement(
        val code: String,
        val operation: io.oblevik.studio.domain.commons.Operation,
        val newOperation: io.oblevik.studio.domain.commons.Operation,
        val newBaseId: Int,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val modificationDate: LocalDateTime?,
        val modifiedBy: String?,
        val rebaseDescription: String?
    )

    data class ImpossibleToRebaseDomainElement(
        val code: String,
        val operation: io.oblevik.studio.domain.commons.Operation,
        @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
        val modificationDate: LocalDateTime?,
        val modifiedBy: String?,
        val rebaseDescription: String?
    )

    data class ConflictElement(
        val element: WorkSessionElement,
        val reason: WorkSessionCohesionStatus.CohesionConflictElement.ConflictReason
    )
}
