/*
 * Declares the out port that restores a historical table version and returns nothing.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface RestoreHistoricalDecisionTablePort {
    fun handle(event: RestoreHistoricalDecisionTableEvent)
}
