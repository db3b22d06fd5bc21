/*
 * Carries an import's report: one entry per flow, holding its code (which may be null), its status
 * and optional info.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.app.common.ImportStatus

data class ImportFlowsResult(val report: List<ImportFlowResult>) {
    data class ImportFlowResult(val code: String?, val status: ImportStatus, val info: String? = null)
}
