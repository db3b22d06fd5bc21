/*
 * Wraps the NamedTestCase that is handed to CreateTestCasePort for creation.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase

data class CreateTestCaseEvent(
    val testCase: NamedTestCase
)
