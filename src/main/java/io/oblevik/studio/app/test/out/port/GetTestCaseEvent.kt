/*
 * Keys the fetch of a single test case by its name and an optional profile code.
 */
package io.oblevik.studio.app.test.out.port

data class GetTestCaseEvent(
    val name: String,
    val profileCode: String?
)
