/*
 * Turns an ImportDomainConfigurationResult into a response object for the MVC layer by copying the
 * counters, flags, warnings and exception of its importResult field by field. The per-group
 * statuses are rebuilt as this file's own GroupImportStatus, with Phase and Status enums that
 * mirror the domain enums. The calls chain downward: the top-level from converts the group list,
 * the list overload calls the single-group overload for each element, and that overload calls
 * Phase.from and Status.from.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.dto.ImportDomainConfigurationResult
import io.oblevik.studio.domain.domainconfiguration.ImportResult

data class ImportDomainConfigurationResponse(
    val warnings: MutableList<String>?,
    val exception: Throwable?,
    val finished: Boolean,
    val groups: List<GroupImportStatus>,
    val succeededCount: Int,
    val skippedCount: Int,
    val withPositiveValidation: Int,
    val interrupted: Boolean,
    val howManyToExecute: Int,
    val howManyExecuted: Int,
    val startRow: Int,
    val currentRow: Int,
    val somethingWrong: Boolean,
    val totalCount: Int,
    val somethingCorrect: Boolean,
    val hasWarnings: Boolean,
    val errorsCount: Int
) {
    companion object {
        /**
         * Reads only result.importResult. The warnings list and the exception are assigned as
         * references, not copied, so the response holds the same objects as the domain result.
         */
        fun from(result: ImportDomainConfigurationResult) = ImportDomainConfigurationResponse(
            warnings = result.importResult.warnings,
            exception = result.importResult.exception,
            finished = result.importResult.finished,
            groups = GroupImportStatus.from(result.importResult.groups),
            succeededCount = result.importResult.succeededCount,
            skippedCount = result.importResult.skippedCount,
            withPositiveValidation = result.importResult.withPositiveValidation,
            interrupted = result.importResult.interrupted,
            howManyToExecute = result.importResult.howManyToExecute,
            howManyExecuted = result.importResult.howManyExecuted,
            startRow = result.importResult.startRow,
            currentRow = result.importResult.currentRow,
            somethingWrong = result.importResult.somethingWrong,
            totalCount = result.importResult.totalCount,
            somethingCorrect = result.importResult.somethingCorrect,
            hasWarnings = result.importResult.hasWarnings,
            errorsCount = result.importResult.errorsCount
        )
    }

    data class GroupImportStatus(
        val name: String?,
        val code: String?,
        val succeed: Boolean,
        val faultCause: Throwable?,
        val message: String?,
        val phase: Phase,
        val status: Status,
    ) {
        companion object {
            /**
             * Maps each group in order, so the response list has the same size and order as the
             * input; an empty input yields an empty list.
             */
            fun from(groups: List<ImportResult.GroupImportStatus>) = groups.map { from(it) }

            /**
             * Text fields and faultCause pass through unchanged, including null. Only phase and
             * status are converted to this file's enums.
             */
            fun from(group: ImportResult.GroupImportStatus) = GroupImportStatus(
                group.name,
                group.code,
                group.succeed,
                group.faultCause,
                group.message,
                Phase.from(group.phase),
                Status.from(group.status)
            )
        }

        /**
         * The from below is a when expression with no else branch, so adding a constant to the
         * domain Phase stops compilation until a matching branch is added here.
         */
        enum class Phase {
            VALIDATION,
            IMPORT;

            companion object {
                /**
                 * Maps by constant, one to one. For example, the domain IMPORT becomes this enum's
                 * IMPORT.
                 */
                fun from(phase: ImportResult.GroupImportStatus.Phase) = when (phase) {
                    ImportResult.GroupImportStatus.Phase.VALIDATION -> VALIDATION
                    ImportResult.GroupImportStatus.Phase.IMPORT -> IMPORT
                }
            }
        }

        /**
         * The same exhaustive-when rule holds: a new domain Status constant needs a branch here
         * before the code compiles.
         */
        enum class Status {
            INFO,
            SKIP,
            WARNING,
            ERROR;

            companion object {
                fun from(status: ImportResult.GroupImportStatus.Status) = when (status) {
                    ImportResult.GroupImportStatus.Status.INFO -> INFO
                    ImportResult.GroupImportStatus.Status.SKIP -> SKIP
                    ImportResult.GroupImportStatus.Status.WARNING -> WARNING
                    ImportResult.GroupImportStatus.Status.ERROR -> ERROR
                }
            }
        }
    }
}
