/*
 * Holds the profile code whose regions are to be listed.
 */
package io.oblevik.studio.app.region.out.port

class GetRegionListEvent(
    val profileCode: String
)
