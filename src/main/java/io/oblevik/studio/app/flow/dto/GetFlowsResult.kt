/*
 * Returns a list of flows together with a separate total count.
 */
package io.oblevik.studio.app.flow.dto

import io.oblevik.studio.domain.flow.Flow

data class GetFlowsResult(
    val entries: List<Flow>,
    val total: Int,
)
