/*
 * Declares the out port that applies a table update event and returns nothing.
 */
package io.oblevik.studio.app.decisiontables.out.port

/** Out Port */
interface UpdateDecisionTablePort {
    fun handle(event: UpdateDecisionTableEvent)
}
