/*
 * Declares the out port that acts on an open request and returns nothing.
 */
package io.oblevik.studio.app.decisiontables.out.port

/** Out Port */
interface OpenDecisionTablePort {
    fun handle(event: OpenDecisionTableEvent)
}
