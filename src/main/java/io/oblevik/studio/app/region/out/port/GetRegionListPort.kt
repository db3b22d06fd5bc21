/*
 * Outbound contract that turns a region-list event into a list of regions.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.domain.region.Region

fun interface GetRegionListPort {

    fun handle(event: GetRegionListEvent): List<Region>
}
