/*
 * Outbound port that loads one historical flow record as a domain Flow.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.domain.flow.Flow

interface GetHistoricalFlowPort {
  fun handle(event: GetHistoricalFlowEvent): Flow
}
