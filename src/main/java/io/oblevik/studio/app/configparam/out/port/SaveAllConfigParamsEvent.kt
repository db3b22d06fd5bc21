/*
 * Outbound save payload copied field by field from a SaveAllConfigParamsCommand, keeping list
 * order and count, so the persistence side never sees the command type itself.
 */
package io.oblevik.studio.app.configparam.out.port

import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsCommand

class SaveAllConfigParamsEvent(val configParams: List<ConfigParam>) {
    class ConfigParam(val area: String, val paramCode: String, val paramValue: String)

    companion object {
        fun from(input: SaveAllConfigParamsCommand) = SaveAllConfigParamsEvent(
            configParams = input.configParams.map { ConfigParam(it.area, it.paramCode, it.paramValue) }
        )
    }
}
