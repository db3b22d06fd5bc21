/*
 * Holds converted domain test cases, not this package's NamedTestCase, plus one tolerance.
 */
package io.oblevik.studio.app.testpackage.dto

import io.oblevik.studio.domain.test.vo.Tolerance

data class ConvertTestCasePackageResult(
    val testCases: List<io.oblevik.studio.domain.test.NamedTestCase>,
    val tolerance: Tolerance
)
