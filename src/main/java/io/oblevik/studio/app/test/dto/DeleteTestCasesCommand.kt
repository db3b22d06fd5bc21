/*
 * Lists test case names to delete and turns them into a DeleteTestCasesEvent.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.app.test.out.port.DeleteTestCasesEvent

data class DeleteTestCasesCommand(
    val names: List<String>
) {
    internal fun toEvent(): DeleteTestCasesEvent {
        return DeleteTestCasesEvent(names)
    }
}
