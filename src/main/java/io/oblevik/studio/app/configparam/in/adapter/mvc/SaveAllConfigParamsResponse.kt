/*
 * Builds the web response from a SaveAllConfigParamsResult by copying only its status unchanged.
 */
package io.oblevik.studio.app.configparam.`in`.adapter.mvc

import io.oblevik.studio.app.common.Status
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsResult

data class SaveAllConfigParamsResponse(val status: Status) {
    companion object {
        fun from(result: SaveAllConfigParamsResult) = SaveAllConfigParamsResponse(result.status)
    }
}
