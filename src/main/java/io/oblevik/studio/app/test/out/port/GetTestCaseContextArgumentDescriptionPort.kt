/*
 * Returns the description String for the event, or null when the port yields none.
 */
package io.oblevik.studio.app.test.out.port

interface GetTestCaseContextArgumentDescriptionPort {
    fun handle(event: GetTestCaseContextArgumentDescriptionEvent): String?
}
