/*
 * Builds a creation event from the command, keeping the name and mapping each command test case
 * through TestCaseEventMapper into a NamedTestCase, in the same order.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.CreateTestCasePackageCommand
import io.oblevik.studio.domain.test.NamedTestCase

class CreateTestCasePackageEvent(val name: String, val testCases: List<NamedTestCase>) {

    companion object {
        fun from(input: CreateTestCasePackageCommand) = CreateTestCasePackageEvent(
            name = input.name,
            testCases = input.testCases.map { TestCaseEventMapper.from(it) }
        )
    }

}
