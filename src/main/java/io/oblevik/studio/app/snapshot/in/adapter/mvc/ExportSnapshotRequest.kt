/*
 * Carries the web-layer shape of a snapshot export request and turns it into an
 * ExportSnapshotCommand for the application layer. Bean Validation checks the sets marked
 * EachNotBlank, and @Valid extends that check into whichever nested configurations are present.
 * toCommand pairs the mapped configuration with a profile code supplied by the caller, so the
 * request body itself never holds that code.
 */
package io.oblevik.studio.app.snapshot.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.EachNotBlank
import io.oblevik.studio.app.snapshot.dto.ExportSnapshotCommand
import jakarta.validation.Valid

/**
 * Each nullable section is optional: leaving one out yields null for that section in the command
 * rather than an empty configuration.
 */
data class ExportSnapshotRequest(
    @field:EachNotBlank
    val sourceProfileCodes: Set<String>,
    val domains: Boolean,
    val tags: Boolean,
    @field:Valid
    val functions: ElementConfiguration?,
    @field:Valid
    val flows: ElementConfiguration?,
    @field:Valid
    val decisionTables: ElementConfiguration?,
    val profile: ProfileConfiguration?,
    @field:Valid
    val tests: TestConfiguration?,
    @field:Valid
    val testPackages: TestConfiguration?,
) {
    /**
     * Shared by functions, flows and decision tables; its three fields are copied one to one into
     * the command's element configuration.
     */
    data class ElementConfiguration(
        val nameStartsWith: Set<String>,
        @field:EachNotBlank
        val filterByTags: Set<String>,
        val onlyFromActiveSession: Boolean,
    )

    data class ProfileConfiguration(
        val withContext: Boolean,
    )

    /**
     * Shared by tests and test packages, both of which map to the command's test configuration
     * holding only the name prefixes.
     */
    data class TestConfiguration(
        @field:EachNotBlank
        val nameStartsWith: Set<String>,
    )

    /**
     * profileCode is passed on as the command's profileCode; null is accepted and forwarded unchanged.
     */
    fun toCommand(profileCode: String?): ExportSnapshotCommand {
        return ExportSnapshotCommand(
            config = mapConfig(),
            profileCode = profileCode,
        )
    }

    /**
     * Builds the command configuration field by field. The profile part is created in every case:
     * the top-level sourceProfileCodes goes into it, and withContext becomes null when profile is
     * absent, so a request without profile still yields a ProfileConfiguration carrying its source
     * codes.
     */
    private fun mapConfig(): ExportSnapshotCommand.ExportSnapshotConfigCommand {
        return ExportSnapshotCommand.ExportSnapshotConfigCommand(
            domains = domains,
            tags = tags,
            functions = functions?.let {
                ExportSnapshotCommand.ExportSnapshotConfigCommand.ElementConfiguration(
                    nameStartsWith = it.nameStartsWith,
                    filterByTags = it.filterByTags,
                    onlyFromActiveSession = it.onlyFromActiveSession,
                )
            },
            flows = flows?.let {
                ExportSnapshotCommand.ExportSnapshotConfigCommand.ElementConfiguration(
                    nameStartsWith = it.nameStartsWith,
                    filterByTags = it.filterByTags,
                    onlyFromActiveSession = it.onlyFromActiveSession,
                )
            },
            decisionTables = decisionTables?.let {
                ExportSnapshotCommand.ExportSnapshotConfigCommand.ElementConfiguration(
                    nameStartsWith = it.nameStartsWith,
                    filterByTags = it.filterByTags,
                    onlyFromActiveSession = it.onlyFromActiveSession,
                )
            },
            profileConfiguration = ExportSnapshotCommand.ExportSnapshotConfigCommand.ProfileConfiguration(
                withContext = profile?.withContext,
                sourceProfileCodes = sourceProfileCodes,
            ),
            tests = tests?.let {
                ExportSnapshotCommand.ExportSnapshotConfigCommand.TestConfiguration(
                    nameStartsWith = it.nameStartsWith,
                )
            },
            testPackages = testPackages?.let {
                ExportSnapshotCommand.ExportSnapshotConfigCommand.TestConfiguration(
                    nameStartsWith = it.nameStartsWith,
                )
            },
        )
    }
}
