/*
 * Declares the out port that applies a rename event and returns nothing.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface RenameDecisionTablePort {
    fun handle(event: RenameDecisionTableEvent)
}
