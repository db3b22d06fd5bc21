/*
 * Selects one flow by code, with an optional profile, region and version, plus a head flag.
 */
package io.oblevik.studio.app.flow.dto

data class GetFlowQuery(
    val code: String,
    val profileCode: String?,
    val head: Boolean,
    val regionCode: String?,
    val versionNumber: String?,
)
