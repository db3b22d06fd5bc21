/*
 * Exposes only the status of an UpdateVersionResult, and from copies that single field.
 */
package io.oblevik.studio.app.region.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.region.dto.UpdateVersionResult

data class UpdateVersionResponse(val status: Status) {
    companion object {
        fun from(result: UpdateVersionResult) =
            UpdateVersionResponse(result.status)
    }
}
