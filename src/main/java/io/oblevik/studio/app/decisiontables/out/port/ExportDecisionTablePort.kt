/*
 * Port that exports one table, described by the event, as a DecisionTableXlsx.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx

interface ExportDecisionTablePort {
    fun handle(event: ExportDecisionTableEvent): DecisionTableXlsx
}
