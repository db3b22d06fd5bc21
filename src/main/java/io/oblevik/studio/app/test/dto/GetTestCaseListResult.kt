/*
 * Pairs a test case name with its modifiedBy and modifiedDate values.
 */
package io.oblevik.studio.app.test.dto

import java.time.LocalDateTime

class GetTestCaseListResult(
    val name: String,
    val modifiedBy: String,
    val modifiedDate: LocalDateTime
)
