/*
 * Carries a package name and its named test cases for an update.
 */
package io.oblevik.studio.app.testpackage.dto

class UpdateTestCasePackageCommand(
    val name: String,
    val testCases: List<NamedTestCase>,
)
