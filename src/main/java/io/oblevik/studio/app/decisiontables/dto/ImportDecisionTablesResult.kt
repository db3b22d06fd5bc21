/*
 * Reports an import as one entry per file, with its filename, an optional code, an ImportStatus
 * and optional info.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.common.ImportStatus

data class ImportDecisionTablesResult(val report: List<ImportDecisionTableResult>){

    data class ImportDecisionTableResult(val filename: String, val code: String?, val status: ImportStatus, val info: String?)
}
