/*
 * Exposes configuration parameters over HTTP under the config-param path: GET lists them and POST
 * saves a batch. Each handler first logs the request through RequestLogger. It then turns the web
 * model into a facade query or command and maps the facade's result back into a response body. The
 * documentation and validation annotations are on ConfigParamRestApi, which this class implements.
 */
package io.oblevik.studio.app.configparam.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.configparam.dto.GetAllConfigParamsQuery
import io.oblevik.studio.app.configparam.usecase.ConfigParamFacade
import org.springframework.http.MediaType
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RestController

@RestController
@RequestMapping("config-param")
class ConfigParamController(
    private val configParamFacade: ConfigParamFacade
) : ConfigParamRestApi {

    @GetMapping(produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun getAllConfigParams(): List<GetAllConfigParamsResponse> {
        RequestLogger.logRequest(logger)
        val query = GetAllConfigParamsQuery()
        return configParamFacade.getAll(query).map { GetAllConfigParamsResponse.from(it) }
    }

    @PostMapping(consumes = [MediaType.APPLICATION_JSON_VALUE], produces = [MediaType.APPLICATION_JSON_VALUE])
    override fun saveAllConfigParams(@RequestBody request: SaveAllConfigParamsRequest): SaveAllConfigParamsResponse {
        RequestLogger.logRequest(logger, request)
        // The facade works with the command DTO, so the web request is translated before the call.
        val command = request.toCommand()
        val result = configParamFacade.saveAll(command)
        return SaveAllConfigParamsResponse.from(result)
    }

    private companion object {
        private val logger = KotlinLogging.logger {}
    }
}
