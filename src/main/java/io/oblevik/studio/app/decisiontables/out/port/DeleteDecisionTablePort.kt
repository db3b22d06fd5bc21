/*
 * Declares one handle call taking a DeleteDecisionTableEvent, with no result.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface DeleteDecisionTablePort {
    fun handle(event: DeleteDecisionTableEvent)
}
