/*
 * Inbound use-case contract where getAll answers a query with a list of config param results and
 * saveAll turns a save command into a result carrying a status.
 */
package io.oblevik.studio.app.configparam.`in`.port

import io.oblevik.studio.app.configparam.dto.GetAllConfigParamsQuery
import io.oblevik.studio.app.configparam.dto.GetConfigParamResult
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsCommand
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsResult

interface ConfigParamPort {
    fun getAll(query: GetAllConfigParamsQuery): List<GetConfigParamResult>
    fun saveAll(command: SaveAllConfigParamsCommand): SaveAllConfigParamsResult
}
