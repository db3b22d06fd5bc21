/*
 * Carries the test cases, each paired with its result, as input for an export.
 */
package io.oblevik.studio.app.testpackage.dto

class ExportTestCasePackageCommand(
    val testCases: List<NamedTestCaseWithResult>
)
