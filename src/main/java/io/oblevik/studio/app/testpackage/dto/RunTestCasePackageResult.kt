/*
 * Wraps the list of test case results from a package run.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.domain.test.TestCaseResult

data class RunTestCasePackageResult(
    val results: List<TestCaseResult>,
)
