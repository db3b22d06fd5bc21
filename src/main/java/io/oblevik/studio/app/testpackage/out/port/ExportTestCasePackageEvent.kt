/*
 * Export event that pairs test cases already carrying results with a tolerance.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.ExportTestCasePackageCommand
import io.oblevik.studio.app.testpackage.dto.NamedTestCaseWithResult
import io.oblevik.studio.domain.test.vo.Tolerance

data class ExportTestCasePackageEvent(val tolerance: Tolerance, val testCases: List<NamedTestCaseWithResult>) {

    companion object {
        /**
         * Only the test cases come from the command; the tolerance is always Tolerance.default(),
         * whatever the command holds.
         */
        fun from(command: ExportTestCasePackageCommand) = ExportTestCasePackageEvent(
            Tolerance.default(),
            command.testCases
        )
    }

}
