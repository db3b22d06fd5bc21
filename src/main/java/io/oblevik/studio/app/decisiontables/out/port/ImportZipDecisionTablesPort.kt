/*
 * Declares the out port that handles an archive import event and returns its result.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesResult

interface ImportZipDecisionTablesPort {
    fun handle(event: ImportZipDecisionTablesEvent): ImportDecisionTablesResult
}
