/*
 * Carries a non-empty list of named test cases for a package update.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

import io.oblevik.studio.app.testpackage.dto.UpdateTestCasePackageCommand
import jakarta.validation.constraints.NotEmpty

data class UpdateTestCasePackageRequest(
    @field:NotEmpty
    val testCases: List<NamedTestCase>,
) {
    /**
     * Inside with(TestCaseMapper), the inner toCommand call uses the mapper's overload for each
     * NamedTestCase.
     */
    fun toCommand(packageName: String) = with(TestCaseMapper) {
        UpdateTestCasePackageCommand(
            name = packageName,
            testCases = testCases.map { toCommand(it) },
        )
    }
}
