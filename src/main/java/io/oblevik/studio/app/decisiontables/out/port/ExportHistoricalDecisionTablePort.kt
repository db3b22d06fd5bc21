/*
 * Port that exports a historical table entry, chosen by id and code, as a DecisionTableXlsx.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.DecisionTableXlsx

interface ExportHistoricalDecisionTablePort {
    fun handle(event: ExportHistoricalDecisionTableEvent): DecisionTableXlsx
}
