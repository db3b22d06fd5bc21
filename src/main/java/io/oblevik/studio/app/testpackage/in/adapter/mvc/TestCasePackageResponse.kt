/*
 * Flattens domain test case packages into the summary shape returned by the package list endpoint,
 * copying name, last modifier, modification time and test case count one field at a time.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.domain.test.TestCasePackage
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class TestCasePackageResponse(
    val name: String,
    val modifiedBy: String,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val modifiedDate: LocalDateTime,
    val testCasesCount: Long
) {
    companion object {
        fun map(testCasePackage: List<TestCasePackage>): List<TestCasePackageResponse> {
            return testCasePackage.map { map(it) }
        }

        fun map(testCasePackage: TestCasePackage): TestCasePackageResponse {
            return TestCasePackageResponse(
                testCasePackage.name,
                testCasePackage.modifiedBy,
                testCasePackage.modifiedDate,
                testCasePackage.testCasesCount
            )
        }
    }
}
