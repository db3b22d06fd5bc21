/*
 * Names a new package and lists its test cases, using this package's NamedTestCase.
 */
package io.oblevik.studio.app.testpackage.dto

class CreateTestCasePackageCommand(val name: String, val testCases: List<NamedTestCase>)
