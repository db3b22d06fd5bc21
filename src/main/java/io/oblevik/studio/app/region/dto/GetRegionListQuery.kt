package io.oblevik.studio.app.region.dto

/**
 * Query object used to provide the information necessary to get existing regions.
 *
 * @property profileCode The profile code for which the information should be filtered out.
 */
class GetRegionListQuery(val profileCode: String) {
}
