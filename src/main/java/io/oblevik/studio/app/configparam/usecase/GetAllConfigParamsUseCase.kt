/*
 * Reads configuration parameters behind an access check. The authorization facade is called first,
 * then a field-free event is built and handed to the outbound port, whose list becomes the result.
 */
package io.oblevik.studio.app.configparam.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.configparam.dto.GetAllConfigParamsQuery
import io.oblevik.studio.app.configparam.dto.GetConfigParamResult
import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsEvent
import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsPort
import io.oblevik.studio.app.security.AuthorizationFacade

class GetAllConfigParamsUseCase(
    private val getAllConfigParamsPort: GetAllConfigParamsPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetAllConfigParamsQuery, List<GetConfigParamResult>> {

    /**
     * The let chain only orders the steps: the port is reached after checkGetConfigParamsAccess
     * returns, and the check's own return value is discarded.
     */
    override fun handle(input: GetAllConfigParamsQuery): List<GetConfigParamResult> =
        authorizationFacade.checkGetConfigParamsAccess()
            .let { GetAllConfigParamsEvent() }
            .let { event -> getAllConfigParamsPort.handle(event) }

}
