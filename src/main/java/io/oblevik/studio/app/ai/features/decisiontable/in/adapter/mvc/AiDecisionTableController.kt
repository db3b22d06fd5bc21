/*
 * Serves two POST endpoints for one decision table, named by the path code: one explains it and
 * one generates it. Each handler first logs the request, then builds a query object from the path
 * code and the optional profileCode query parameter. The generate handler also adds the body's
 * description to that query. Each handler passes its query to AiDecisionTableFacade and maps the
 * facade's result into a response DTO. The controller keeps no state between calls.
 */
package io.oblevik.studio.app.ai.features.decisiontable.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.ai.ConditionalOnAiEnabled
import io.oblevik.studio.app.ai.features.decisiontable.dto.ExplainDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.dto.GenerateDecisionTableQuery
import io.oblevik.studio.app.ai.features.decisiontable.usecases.AiDecisionTableFacade
import io.oblevik.studio.app.common.RequestLogger
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PostMapping
import org.springframework.web.bind.annotation.RequestBody
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RestController

private val logger = KotlinLogging.logger {  }

@RestController
@ConditionalOnAiEnabled
@RequestMapping("ai/decision-tables")
class AiDecisionTableController(
    private val aiDecisionTableFacade: AiDecisionTableFacade,
) : AiDecisionTableRestApi {

    /**
     * Handles POST ai/decision-tables/{code}/explain; when profileCode is omitted, it reaches the
     * facade as null.
     */
    @PostMapping("{code}/explain", produces = ["application/json"])
    override fun explainDecisionTable(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
    ): ExplainDecisionTableResponse {
        RequestLogger.logRequest(logger, "code=$code profileCode=$profileCode")
        // ExplainDecisionTableResponse.from keeps only the explanation text from the facade
        // result.
        return aiDecisionTableFacade.explain(
            query = ExplainDecisionTableQuery(code = code, profileCode = profileCode),
        ).let(ExplainDecisionTableResponse::from)
    }

    /**
     * Handles POST ai/decision-tables/{code}/generate; the JSON body supplies the description that
     * drives generation.
     */
    @PostMapping("{code}/generate", produces = ["application/json"])
    override fun generateDecisionTable(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestBody request: GenerateDecisionTableRequest,
    ): GenerateDecisionTableResponse {
        // The whole description text is written to the request log along with the identifiers.
        RequestLogger.logRequest(logger, "code=$code profileCode=$profileCode description=${request.description}")
        return aiDecisionTableFacade.generate(
            query = GenerateDecisionTableQuery(
                code = code,
                profileCode = profileCode,
                description = request.description,
            ),
        ).let(GenerateDecisionTableResponse::from)
    }
}
