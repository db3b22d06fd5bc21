/*
 * Declares an outbound port that applies a test-case update and returns nothing.
 */
package io.oblevik.studio.app.test.out.port

interface UpdateTestCasePort {
    fun handle(event: UpdateTestCaseEvent)
}
