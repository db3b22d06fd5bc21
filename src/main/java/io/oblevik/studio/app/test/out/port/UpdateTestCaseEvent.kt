/*
 * Wraps one named test case so it can be handed to the update port.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase

data class UpdateTestCaseEvent(val testCase: NamedTestCase)
