/*
 * Declares the out port that handles a spreadsheet import event and returns the import result.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult

/** Out Port */
interface ImportXlsxDecisionTablePort {
    fun handle(event: ImportXlsxDecisionTableEvent): ImportDecisionTablesResult
}
