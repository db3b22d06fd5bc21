/*
 * Carries one snapshot import request: the uploaded file's name, declared size and content stream,
 * an optional profile code, an autocommit flag, and optional overwrite settings grouped by kind.
 * The stream is held as given, so whoever reads it consumes it.
 */
package io.oblevik.studio.app.snapshot.dto

import java.io.InputStream

data class SubmitSnapshotImportCommand(
    val fileName: String,
    val fileSize: Long,
    val payload: InputStream,

    val profileCode: String?,
    val autocommit: Boolean,

    val configOverwritten: ConfigOverwrittenRequest?
) {
    /**
     * Each kind's settings are nullable on their own, so a request may set some kinds and leave
     * others null.
     */
    data class ConfigOverwrittenRequest(
        val decisionTableConfig: DecisionTableConfigRequest?,
        val functionConfig: FunctionConfigRequest?,
        val flowConfig: FlowConfigRequest?,
        val domainConfig: DomainConfigRequest?,
        val testConfig: TestConfigRequest?,
        val testPackageConfig: TestPackageConfigRequest?
    )

    /**
     * Decision tables, functions and flows share the same three flags, while domains, tests and
     * test packages carry only removeNotIncludedInSnapshot.
     */
    data class DecisionTableConfigRequest(
        val removeNotIncludedInSnapshot: Boolean,
        val forceDelete: Boolean,
        val searchWithinMatrix: Boolean
    )

    data class FunctionConfigRequest(
        val removeNotIncludedInSnapshot: Boolean,
        val forceDelete: Boolean,
        val searchWithinMatrix: Boolean
    )

    data class FlowConfigRequest(
        val removeNotIncludedInSnapshot: Boolean,
        val forceDelete: Boolean,
        val searchWithinMatrix: Boolean
    )

    data class DomainConfigRequest(
        val removeNotIncludedInSnapshot: Boolean
    )

    data class TestConfigRequest(
        val removeNotIncludedInSnapshot: Boolean
    )

    data class TestPackageConfigRequest(
        val removeNotIncludedInSnapshot: Boolean
    )
}
