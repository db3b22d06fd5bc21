/*
 * A test case stored under a name.
 */
package io.oblevik.studio.domain.test

data class NamedTestCase(
    val name: String,
    val testCase: TestCase
)
