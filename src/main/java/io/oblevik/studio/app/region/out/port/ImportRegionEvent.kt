/*
 * Carries regions to import, grouped in lists under string keys.
 */
package io.oblevik.studio.app.region.out.port

import io.oblevik.studio.domain.region.Region

data class ImportRegionEvent(val regions: Map<String, List<Region>>)
