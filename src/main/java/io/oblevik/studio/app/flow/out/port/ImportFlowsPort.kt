/*
 * Outbound port that stores an ImportFlowsEvent batch and reports an ImportFlowsResult.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.app.flow.dto.ImportFlowsResult

interface ImportFlowsPort {
  fun handle(event: ImportFlowsEvent): ImportFlowsResult
}
