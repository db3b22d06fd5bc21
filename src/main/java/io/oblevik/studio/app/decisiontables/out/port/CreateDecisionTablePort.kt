/*
 * Declares one handle call that takes a CreateDecisionTableEvent and returns nothing.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface CreateDecisionTablePort {
    fun handle(event: CreateDecisionTableEvent)
}
