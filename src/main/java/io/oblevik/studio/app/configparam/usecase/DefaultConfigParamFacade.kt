/*
 * Implements the facade by forwarding each call unchanged to one of two injected use cases, so
 * access checks, validation and persistence all happen inside those use cases.
 */
package io.oblevik.studio.app.configparam.usecase

import io.oblevik.studio.app.configparam.dto.GetAllConfigParamsQuery
import io.oblevik.studio.app.configparam.dto.GetConfigParamResult
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsCommand
import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsResult

class DefaultConfigParamFacade(
    private val getAllConfigParamsUseCase: GetAllConfigParamsUseCase,
    private val saveAllConfigParamsUseCase: SaveAllConfigParamsUseCase
) : ConfigParamFacade {

    /**
     * Returns the use case's list as is, with no filtering or mapping at this layer.
     */
    override fun getAll(query: GetAllConfigParamsQuery): List<GetConfigParamResult> {
        return getAllConfigParamsUseCase.handle(query)
    }

    override fun saveAll(command: SaveAllConfigParamsCommand): SaveAllConfigParamsResult {
        return saveAllConfigParamsUseCase.handle(command)
    }

}
