/*
 * Identifies an argument by its code, with an optional profile code, for a description lookup.
 */
package io.oblevik.studio.app.test.out.port

data class GetTestCaseContextArgumentDescriptionEvent(
    val code: String,
    val profileCode: String?,
)
