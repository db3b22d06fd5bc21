/*
 * Carries a package name and its domain test cases to the update port. The companion builds it
 * from an update command by mapping every named test case through TestCaseEventMapper.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.UpdateTestCasePackageCommand
import io.oblevik.studio.domain.test.NamedTestCase

data class UpdateTestCasePackageEvent(
        val name: String,
        val testCases: List<NamedTestCase>
) {

    companion object {

        fun from(input: UpdateTestCasePackageCommand): UpdateTestCasePackageEvent =
                UpdateTestCasePackageEvent(
                        name = input.name,
                        testCases = input.testCases.map { TestCaseEventMapper.from(it) }
                )

    }
}
