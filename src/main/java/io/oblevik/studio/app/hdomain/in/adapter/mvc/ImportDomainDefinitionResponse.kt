/*
 * Converts the import outcome carried by an ImportDomainDefinitionResult into a response object
 * for the MVC adapter. The outer from reads result.importResult once, copies each counter and flag
 * field for field, and passes the groups list to GroupImportStatus.from. That method converts each
 * group in turn and maps its phase and status through the nested enums' own from functions, so the
 * response holds only its own types.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.hdomain.dto.ImportDomainDefinitionResult
import io.oblevik.studio.domain.domainconfiguration.ImportResult

/**
 * Mirrors the domain result one field at a time; warnings stays nullable, so a null list passes
 * through as null rather than becoming empty.
 */
data class ImportDomainDefinitionResponse(
    val warnings: List<String>?,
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
        fun from(result: ImportDomainDefinitionResult): ImportDomainDefinitionResponse {
            // Reads the nested import result once; every field below comes from it, and nothing
            // else on the input result is used.
            val importResult = result.importResult
            return ImportDomainDefinitionResponse(
                warnings = importResult.warnings,
                finished = importResult.finished,
                groups = GroupImportStatus.from(importResult.groups),
                succeededCount = importResult.succeededCount,
                skippedCount = importResult.skippedCount,
                withPositiveValidation = importResult.withPositiveValidation,
                interrupted = importResult.interrupted,
                howManyToExecute = importResult.howManyToExecute,
                howManyExecuted = importResult.howManyExecuted,
                startRow = importResult.startRow,
                currentRow = importResult.currentRow,
                somethingWrong = importResult.somethingWrong,
                totalCount = importResult.totalCount,
                somethingCorrect = importResult.somethingCorrect,
                hasWarnings = importResult.hasWarnings,
                errorsCount = importResult.errorsCount
            )
        }
    }
    /**
     * Response-side copy of a single group's outcome; message may be null, and phase and status
     * use the enums declared below.
     */
    data class GroupImportStatus(
        val succeed: Boolean,
        val message: String?,
        val phase: Phase,
        val status: Status,
    ) {
        companion object {
            fun from(groups: List<ImportResult.GroupImportStatus>): List<GroupImportStatus> {
                // Keeps the order and size of the input list, so an empty list gives an empty
                // list.
                return groups.map { from(it) }
            }

            fun from(group: ImportResult.GroupImportStatus): GroupImportStatus {
                return GroupImportStatus(
                    succeed = group.succeed,
                    message = group.message,
                    phase = Phase.from(group.phase),
                    status = Status.from(group.status)
                )
            }
        }
        enum class Phase {
            VALIDATION,
            IMPORT;
            companion object {
                fun from(phase: ImportResult.GroupImportStatus.Phase): Phase {
                    // The when has no else branch, so adding a phase to the domain enum stops this
                    // from compiling until a matching branch is added.
                    return when (phase) {
                        ImportResult.GroupImportStatus.Phase.VALIDATION -> VALIDATION
                        ImportResult.GroupImportStatus.Phase.IMPORT -> IMPORT
                    }
                }
            }
        }

        enum class Status {
            INFO,
            SKIP,
            WARNING,
            ERROR;
            companion object {
                fun from(status: ImportResult.GroupImportStatus.Status): Status {
                    // Same exhaustive mapping as for the phase: each of the four statuses maps to
                    // the constant of the same name.
                    return when (status) {
                        ImportResult.GroupImportStatus.Status.INFO -> INFO
                        ImportResult.GroupImportStatus.Status.SKIP -> SKIP
                        ImportResult.GroupImportStatus.Status.WARNING -> WARNING
                        ImportResult.GroupImportStatus.Status.ERROR -> ERROR
                    }
                }
            }
        }
    }
}
