/*
 * Extends the inbound config-parameter port as a facade interface, redeclaring its read-all and
 * save-all operations with their query, command and result types.
 */
package io.oblevik.studio.app.configparam.usecase

import io.oblevik.studio.app.configparam.dto.GetAllConfigParamsQuery
import io.oblevik.studio.app.configparam.dto.GetConfigParamResult
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsCommand
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsResult
import io.oblevik.studio.app.configparam.`in`.port.ConfigParamPort

interface ConfigParamFacade : ConfigParamPort {

    override fun getAll(query: GetAllConfigParamsQuery): List<GetConfigParamResult>

    override fun saveAll(command: SaveAllConfigParamsCommand): SaveAllConfigParamsResult

}
