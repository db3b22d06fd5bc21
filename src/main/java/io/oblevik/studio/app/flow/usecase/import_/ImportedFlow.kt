/*
 * One flow read from an import archive, with a mutable body so the zip reader can attach it later.
 */
package io.oblevik.studio.app.flow.usecase.import_

import io.oblevik.studio.domain.flow.FlowBody

data class ImportedFlow(
    val code: String,
    val region: String?,
    val tags: List<String>?,
    val description: String?,
    var body: FlowBody? = null,
    val profileCode: String? = null,
)
