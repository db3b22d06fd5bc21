/*
 * Outbound contract that resolves a single-region event to one region.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.domain.region.Region

fun interface GetRegionPort {

    fun handle(event: GetRegionEvent): Region
}
