/*
 * A named package of test cases with its last modification and the number of cases it holds.
 */
package io.oblevik.studio.domain.test

import java.time.LocalDateTime

data class TestCasePackage(
    val id: Int,
    val name: String,
    val modifiedBy: String,
    val modifiedDate: LocalDateTime,
    val testCasesCount: Long,
    val testCases: List<NamedTestCase>
)
