/*
 * Holds the export request as nested immutable data classes: which content kinds to include, how
 * to filter each, and an optional profile code.
 */
package io.oblevik.studio.app.snapshot.dto

data class ExportSnapshotCommand(
    val config: ExportSnapshotConfigCommand,
    val profileCode: String?,
) {
    /**
     * Domains and tags are plain flags; the other content kinds carry nullable settings, and only
     * the profile settings are required.
     */
    data class ExportSnapshotConfigCommand(
        val domains: Boolean,
        val tags: Boolean,
        val functions: ElementConfiguration?,
        val decisionTables: ElementConfiguration?,
        val profileConfiguration: ProfileConfiguration,
        val tests: TestConfiguration?,
        val testPackages: TestConfiguration?,
        val flows: ElementConfiguration?,
    ) {
        data class ProfileConfiguration(
            val withContext: Boolean?,
            val sourceProfileCodes: Set<String>,
        )

        data class TestConfiguration(
            val nameStartsWith: Set<String>
        )

        data class ElementConfiguration(
            val nameStartsWith: Set<String>,
            val filterByTags: Set<String>,
            val onlyFromActiveSession: Boolean,
        )
    }
}
