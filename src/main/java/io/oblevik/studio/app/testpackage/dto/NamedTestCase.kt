/*
 * Pairs a name with a TestCase; as a data class, it compares by value.
 */
package io.oblevik.studio.app.testpackage.dto

data class NamedTestCase(val name: String, val testCase: TestCase)
