/*
 * Accepts a CreateTestCaseEvent and returns Unit, so callers receive no result value.
 */
package io.oblevik.studio.app.test.out.port

interface CreateTestCasePort {
    fun handle(event: CreateTestCaseEvent)
}
