/*
 * Takes a DeleteTestCasesEvent and returns Unit, so it gives no outcome for each name.
 */
package io.oblevik.studio.app.test.out.port

interface DeleteTestCasesPort {
    fun handle(event: DeleteTestCasesEvent)
}
