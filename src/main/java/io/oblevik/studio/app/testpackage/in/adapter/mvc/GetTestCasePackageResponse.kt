/*
 * Web response for reading a stored test-case package, carrying its name, last modifier,
 * modification time and test cases.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.testpackage.dto.GetTestCasePackageResult
import io.swagger.v3.oas.annotations.media.Schema
import java.time.LocalDateTime

data class GetTestCasePackageResponse(
    val name: String,
    val modifiedBy: String,
    @field:Schema(implementation = String::class, example = "2023-03-28T11:55:02.941")
    val modifiedDate: LocalDateTime,
    val testCases: List<NamedTestCase>,
) {
    companion object {
        /**
         * Copies the result fields as they are and maps each test case through TestCaseMapper.from
         * in result order.
         */
        fun from(result: GetTestCasePackageResult): GetTestCasePackageResponse =
            GetTestCasePackageResponse(
                name = result.name,
                modifiedBy = result.modifiedBy,
                modifiedDate = result.modifiedDate,
                testCases = result.testCases.map(TestCaseMapper::from),
            )
    }
}
