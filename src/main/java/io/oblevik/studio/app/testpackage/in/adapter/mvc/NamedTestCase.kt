/*
 * Pairs a test case with a name, which may be left out when one is built.
 */
package io.oblevik.studio.app.testpackage.`in`.adapter.mvc

data class NamedTestCase(
    val name: String = "",
    val testCase: TestCase,
)
