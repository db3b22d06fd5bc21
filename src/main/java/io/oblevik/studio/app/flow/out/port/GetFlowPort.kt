/*
 * Outbound port that resolves one GetFlowEvent to a single domain Flow.
 */
package io.oblevik.studio.app.flow.out.port

import io.oblevik.studio.domain.flow.Flow

interface GetFlowPort {
  fun handle(event: GetFlowEvent): Flow
}
