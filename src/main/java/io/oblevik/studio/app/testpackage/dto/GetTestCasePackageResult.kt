/*
 * Describes one fetched package with its id, name, last modifier, zone-less modified time and
 * domain test cases.
 */
package io.oblevik.studio.app.testpackage.dto

import java.time.LocalDateTime

data class GetTestCasePackageResult(
    val id: Int,
    val name: String,
    val modifiedBy: String,
    val modifiedDate: LocalDateTime,
    val testCases: List<io.oblevik.studio.domain.test.NamedTestCase>
)
