/*
 * Asks for one test case by name, with an optional profile code.
 */
package io.oblevik.studio.app.test.dto

data class GetTestCaseQuery(
    val name: String,
    val profileCode: String?
)
