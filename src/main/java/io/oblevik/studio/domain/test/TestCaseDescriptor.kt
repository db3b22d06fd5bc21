/*
 * Name and last modification of a stored test case.
 */
package io.oblevik.studio.domain.test

import java.time.LocalDateTime

data class TestCaseDescriptor(
    val name: String,
    val modifiedBy: String,
    val modifiedDate: LocalDateTime
)
