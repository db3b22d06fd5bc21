/*
 * Copies an ExportSnapshotCommand, field by field, into a parallel set of event data classes
 * through the companion from function. Nullable element and test sections stay null in the event.
 * The profile section is non-null, so it is present in every event. The resulting event is what
 * ExportSnapshotPort consumes.
 */
package io.oblevik.studio.app.snapshot.out.port

import io.oblevik.studio.app.snapshot.dto.ExportSnapshotCommand

data class ExportSnapshotEvent(
    val config: ExportSnapshotConfigEvent,
    val profileCode: String?
) {
    /**
     * Domains and tags are plain flags, while each other element kind carries its own nullable
     * filter section.
     */
    data class ExportSnapshotConfigEvent(
        val domains: Boolean,
        val tags: Boolean,
        val functions: ElementConfiguration?,
        val flows: ElementConfiguration?,
        val decisionTables: ElementConfiguration?,
        val profileConfiguration: ProfileConfiguration,
        val tests: TestConfiguration?,
        val testPackages: TestConfiguration?
    )

    /**
     * Holds the filter for one element kind, and is shared by functions, flows and decision tables
     * alike.
     */
    data class ElementConfiguration(
        val nameStartsWith: Set<String>,
        val filterByTags: Set<String>,
        val onlyFromActiveSession: Boolean
    )

    data class ProfileConfiguration(
        val withContext: Boolean?,
        val sourceProfileCodes: Set<String>
    )

    data class TestConfiguration(
        val nameStartsWith: Set<String>
    )

    companion object {
        /**
         * For example, a command with functions null and tests set yields an event whose functions
         * is null and whose tests holds the same prefix set.
         */
        fun from(input: ExportSnapshotCommand): ExportSnapshotEvent {
            return ExportSnapshotEvent(
                mapConfig(input.config),
                input.profileCode
            )
        }

        /**
         * This is a positional constructor call, so the argument order must match the
         * ExportSnapshotConfigEvent parameters. Swapping two ElementConfiguration or two
         * TestConfiguration arguments would still compile.
         */
        private fun mapConfig(config: ExportSnapshotCommand.ExportSnapshotConfigCommand): ExportSnapshotConfigEvent {
            return ExportSnapshotConfigEvent(
                config.domains,
                config.tags,
                mapFunctionsConfig(config.functions),
                mapFlowsConfig(config.flows),
                mapDecisionTablesConfig(config.decisionTables),
                mapProfileConfig(config.profileConfiguration),
                mapTestsConfig(config.tests),
                mapTestPackagesConfig(config.testPackages)
            )
        }

        private fun mapProfileConfig(config: ExportSnapshotCommand.ExportSnapshotConfigCommand.ProfileConfiguration) =
            ProfileConfiguration(config.withContext, config.sourceProfileCodes)

        /**
         * The three element mappers have identical bodies: each maps null to null and otherwise
         * copies the three fields into the event type.
         */
        private fun mapFunctionsConfig(config: ExportSnapshotCommand.ExportSnapshotConfigCommand.ElementConfiguration?) =
            config?.let { ElementConfiguration(it.nameStartsWith, it.filterByTags, it.onlyFromActiveSession) }

        private fun mapFlowsConfig(config: ExportSnapshotCommand.ExportSnapshotConfigCommand.ElementConfiguration?) =
            config?.let { ElementConfiguration(it.nameStartsWith, it.filterByTags, it.onlyFromActiveSession) }

        private fun mapDecisionTablesConfig(config: ExportSnapshotCommand.ExportSnapshotConfigCommand.ElementConfiguration?) =
            config?.let { ElementConfiguration(it.nameStartsWith, it.filterByTags, it.onlyFromActiveSession) }

        /**
         * The test and test-package mappers keep only the name prefixes, and null stays null.
         */
        private fun mapTestsConfig(config: ExportSnapshotCommand.ExportSnapshotConfigCommand.TestConfiguration?) =
            config?.let { TestConfiguration(it.nameStartsWith) }

        private fun mapTestPackagesConfig(config: ExportSnapshotCommand.ExportSnapshotConfigCommand.TestConfiguration?) =
            config?.let { TestConfiguration(it.nameStartsWith) }
    }
}
