/*
 * Collects the per-group results of an import and derives every count and flag from groups,
 * warnings and exception on each read, so these values always match the current list. The row and
 * execution counters are plain progress fields and are not derived.
 */
package io.oblevik.studio.domain.domainconfiguration

/**
 * Outcome of a domain definition or configuration import: one status per imported group (type or
 * element), plus progress over the rows of the imported file. The counts are derived from groups.
 */
data class ImportResult(
    val groups: List<GroupImportStatus> = emptyList(),
    val warnings: MutableList<String>? = null,
    val exception: Throwable? = null,
    val finished: Boolean = false,
    val interrupted: Boolean = false,
    val howManyToExecute: Int = 0,
    val howManyExecuted: Int = 0,
    val startRow: Int = 0,
    val currentRow: Int = 0,
) {
    /**
     * Counts every group, whatever its status. For example, groups marked INFO (succeeded), SKIP
     * and ERROR give total 3, succeeded 1, skipped 1 and errors 1.
     */
    val totalCount: Int
        get() = groups.size

    /**
     * Taken from the succeed flag rather than from status, so the four counts need not add up to
     * totalCount.
     */
    val succeededCount: Int
        get() = groups.count { it.succeed }

    val skippedCount: Int
        get() = groups.count { it.status == GroupImportStatus.Status.SKIP }

    val errorsCount: Int
        get() = groups.count { it.status == GroupImportStatus.Status.ERROR }

    /**
     * Groups that passed validation and went on to the import phase.
     */
    val withPositiveValidation: Int
        get() = groups.count { it.phase == GroupImportStatus.Phase.IMPORT }

    /**
     * True when an exception was recorded, even if no group is marked ERROR.
     */
    val somethingWrong: Boolean
        get() = errorsCount > 0 || exception != null

    val somethingCorrect: Boolean
        get() = succeededCount > 0

    /**
     * A non-empty warnings list or any WARNING group is enough; a null list counts as having no
     * warnings.
     */
    val hasWarnings: Boolean
        get() = !warnings.isNullOrEmpty() || groups.any { it.status == GroupImportStatus.Status.WARNING }

    /**
     * phase is the step the group reached; a failure carries its cause and message.
     */
    data class GroupImportStatus(
        val name: String?,
        val code: String?,
        val succeed: Boolean,
        val faultCause: Throwable?,
        val message: String?,
        val phase: Phase,
        val status: Status,
    ) {
        enum class Phase {
            VALIDATION,
            IMPORT,
        }

        enum class Status {
            INFO,
            SKIP,
            WARNING,
            ERROR,
        }
    }
}
