/*
 * Declares one handle call taking a DuplicateDecisionTableEvent and returning nothing.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface DuplicateDecisionTablePort {
    fun handle(event: DuplicateDecisionTableEvent)
}
