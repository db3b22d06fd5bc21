/*
 * Exposes two POST endpoints under ai/functions that pass a function code, an optional profile
 * code and, for generation, a description from the request body to AiFunctionFacade. Each handler
 * logs the request, builds a query object, calls the facade and maps its result into a response
 * object through that type's from factory.
 */
package io.oblevik.studio.app.ai.features.function.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.ExplainFunctionResult
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionQuery
import io.oblevik.studio.app.ai.features.function.dto.GenerateFunctionResult
import io.oblevik.studio.app.ai.features.function.usecases.AiFunctionFacade
import io.oblevik.studio.app.common.RequestLogger
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

private val logger = KotlinLogging.logger { }

@RestController
@ConditionalOnAiEnabled
@RequestMapping("ai/functions")
class AiFunctionController(
    private val aiFunctionFacade: AiFunctionFacade
) : AiFunctionRestApi {

    /**
     * Serves POST ai/functions/{code}/explain; profileCode is optional, so it reaches the query as
     * null when the parameter is absent.
     */
    @PostMapping(value = ["{code}/explain"], produces = ["application/json"])
    override fun explainFunction(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?
    ): ExplainFunctionResponse {
        // A missing profileCode is logged as the text null, for example code=abc profileCode=null.
        RequestLogger.logRequest(logger, "code=$code profileCode=$profileCode")
        // Query building, the facade call and response mapping run as one chain; the explicit type
        // arguments fix the input and output types of the facade function reference.
        return ExplainFunctionQuery(code = code, profileCode = profileCode)
            .let<ExplainFunctionQuery, ExplainFunctionResult>(aiFunctionFacade::explain)
            .let(ExplainFunctionResponse::from)
    }

    /**
     * Works like explain, except that the description is read from the JSON body bound to
     * GenerateFunctionRequest.
     */
    @PostMapping(value = ["{code}/generate"], produces = ["application/json"])
    override fun generateFunction(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: GenerateFunctionRequest
    ): GenerateFunctionResponse {
        RequestLogger.logRequest(logger, "code=$code profileCode=$profileCode description=${request.description}")
        return GenerateFunctionQuery(code = code, profileCode = profileCode, description = request.description)
            .let<GenerateFunctionQuery, GenerateFunctionResult>(aiFunctionFacade::generate)
            .let(GenerateFunctionResponse::from)
    }
}
