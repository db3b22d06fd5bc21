/*
 * Builds the single ConfigParamFacade bean for the configuration-parameter feature from the two
 * persistence ports and the authorization facade, all injected through the constructor. Both use
 * cases are constructed here directly rather than registered as beans of their own, and they share
 * the same AuthorizationFacade instance.
 */
package io.oblevik.studio.app.configparam

import io.oblevik.studio.app.configparam.out.port.GetAllConfigParamsPort
import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsPort
import io.oblevik.studio.app.configparam.usecase.ConfigParamFacade
import io.oblevik.studio.app.configparam.usecase.DefaultConfigParamFacade
import io.oblevik.studio.app.configparam.usecase.GetAllConfigParamsUseCase
import io.oblevik.studio.app.configparam.usecase.SaveAllConfigParamsUseCase
import io.oblevik.studio.app.security.AuthorizationFacade
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * With proxyBeanMethods disabled, a direct call to configParamFacade() would build a new facade
 * each time; only the instance Spring registers is shared.
 */
@Configuration(proxyBeanMethods = false)
class ConfigParamAppConfiguration(
    private val getAllConfigParamsPort: GetAllConfigParamsPort,
    private val saveAllConfigParamsPort: SaveAllConfigParamsPort,
    private val authorizationFacade: AuthorizationFacade
) {

    @Bean
    fun configParamFacade(): ConfigParamFacade =
        DefaultConfigParamFacade(
            getAllConfigParamsUseCase = GetAllConfigParamsUseCase(getAllConfigParamsPort, authorizationFacade),
            saveAllConfigParamsUseCase = SaveAllConfigParamsUseCase(saveAllConfigParamsPort, authorizationFacade)
        )
}
