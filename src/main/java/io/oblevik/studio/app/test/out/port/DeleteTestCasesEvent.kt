/*
 * Holds the names of the test cases for one delete request, and the List type allows it to be
 * empty.
 */
package io.oblevik.studio.app.test.out.port

data class DeleteTestCasesEvent(
    val names: List<String>
)
