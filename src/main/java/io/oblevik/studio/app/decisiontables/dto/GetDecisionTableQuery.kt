/*
 * Identifies a decision table by code and optional profile, with a head flag and an optional
 * region and version number.
 */
package io.oblevik.studio.app.decisiontables.dto

class GetDecisionTableQuery(
    val code: String,
    val profileCode: String?,
    val head: Boolean,
    val regionCode: String?,
    val versionNumber: String?
)
