/*
 * Returns test case packages as one list inside a value-compared data class.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.domain.test.TestCasePackage

data class GetTestCasePackageListResult(val testCasePackages: List<TestCasePackage>)
