/*
 * Gathers the outcome of checking a work session against head into four lists: changed elements,
 * domain elements that can be rebased, domain elements that cannot, and conflicts, each conflict
 * paired with its reason.
 */
package io.oblevik.studio.domain.worksession

import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.commons.Operation
import java.time.LocalDateTime

/**
 * Result of checking a work session against head: elements changed in head since the session
 * took them, domain elements whose base can or cannot be moved, and elements in conflict.
 */
data class WorkSessionCohesionStatus(
    val changedElements: List<ChangedElement>,
    val possibleToRebaseElements: List<PossibleToRebaseElement>,
    val impossibleToRebaseElements: List<ImpossibleToRebaseElement>,
    val cohesionConflictElements: List<CohesionConflictElement>
) {
    /**
     * An element changed in head since the session took it; modificationDate and modifiedBy may be
     * null.
     */
    data class ChangedElement(
        val elementType: ElementType,
        val code: String,
        val regionVersion: String?,
        val operation: Operation,
        val modificationDate: LocalDateTime?,
        val modifiedBy: String?
    )

    /**
     * Carries the operation and base id the element would have after the rebase, next to its
     * current operation, with an optional readable description.
     */
    data class PossibleToRebaseElement(
        val code: String,
        val operation: Operation,
        val newOperation: Operation,
        val newBaseId: Int,
        val modificationDate: LocalDateTime?,
        val modifiedBy: String?,
        val rebaseDescription: String?
    )

    /**
     * Like the rebasable case, but without a new operation or a new base.
     */
    data class ImpossibleToRebaseElement(
        val code: String,
        val operation: Operation,
        val modificationDate: LocalDateTime?,
        val modifiedBy: String?,
        val rebaseDescription: String?
    )

    /**
     * Pairs the session element itself with the reason it conflicts.
     */
    data class CohesionConflictElement(
        val workSessionElement: WorkSessionElement,
        val conflictReason: ConflictReason
    ) {
        /**
         * ELEMENT_ALREADY_EXISTS: created in the session, meanwhile created in head.
         * ELEMENT_DELETED: updated or deleted in the session, meanwhile deleted from head.
         * REGION_VERSION_EDIT_DISABLED: editing of the element's region version is blocked.
         */
        enum class ConflictReason {
            ELEMENT_ALREADY_EXISTS,
            ELEMENT_DELETED,
            REGION_VERSION_EDIT_DISABLED
        }
    }
}
