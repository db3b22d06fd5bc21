/*
 * Serves the AI model source endpoints under decision-tables/{code} and implements
 * AiModelSourceRestApi, which carries the validation constraints. Every handler takes the same
 * path: log the request parameters, build a query or command DTO, call AiModelSourceFacade, then
 * map the facade result to a response type or a file body. The controller holds no state beyond
 * the injected facade and a shared logger.
 */
package io.oblevik.studio.app.aimodelsource.`in`.adapter.mvc

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.aimodelsource.AiModelSourceFacade
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceCommand
import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.common.RequestLogger
import io.oblevik.studio.app.utils.MvcUtils
import org.springframework.core.io.Resource
import org.springframework.http.ResponseEntity
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.PathVariable
import org.springframework.web.bind.annotation.PutMapping
import org.springframework.web.bind.annotation.RequestMapping
import org.springframework.web.bind.annotation.RequestParam
import org.springframework.web.bind.annotation.RequestPart
import org.springframework.web.bind.annotation.RestController
import org.springframework.web.multipart.MultipartFile

@RestController
@RequestMapping("decision-tables/{code}")
class AiModelSourceController(
    private val aiModelSourceFacade: AiModelSourceFacade,
) : AiModelSourceRestApi {

    /**
     * head, regionCode and versionNumber go unchanged into GetAiModelSourceQuery; the controller
     * applies no version selection of its own.
     */
    @GetMapping(value = ["ai-model"], produces = ["application/json"])
    override fun getAiModelSource(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
        @RequestParam head: Boolean,
        @RequestParam regionCode: String?,
        @RequestParam versionNumber: String?,
    ): GetAiModelSourceResponse {
        // Null parameters still appear in the log line, because Kotlin string templates render
        // null as the text null.
        RequestLogger.logRequest(
            logger,
            "code=$code profileCode=$profileCode head=$head " +
                "regionCode=$regionCode versionNumber=$versionNumber"
        )
        val query = GetAiModelSourceQuery(code, profileCode, head, regionCode, versionNumber)
        val result = aiModelSourceFacade.getAiModelSource(query)
        return GetAiModelSourceResponse.from(result)
    }

    /**
     * Returns the stored model file itself rather than its metadata, under a media type distinct
     * from the JSON endpoints.
     */
    @GetMapping(value = ["ai-model/file"], produces = ["application/studio.octet-stream+json"])
    override fun getAiModelSourceFile(
        @PathVariable code: String,
        @RequestParam(required = false) profileCode: String?,
    ): ResponseEntity<Resource> {
        RequestLogger.logRequest(logger, "code=$code profileCode=$profileCode")
        val query = GetAiModelSourceFileQuery(code, profileCode)
        val result = aiModelSourceFacade.getAiModelSourceFile(query)
        // ResponseEntity.ok() supplies a 200 status builder; the file name and bytes from the
        // facade result are handed to MvcUtils to build the body.
        return MvcUtils.byteArrayResource(ResponseEntity.ok(), result.fileName, result.content)
    }

    /**
     * Replaces the model file for the code, and for the profile when one is given, from the
     * multipart part named file.
     */
    @PutMapping(value = ["ai-model"], consumes = ["multipart/form-data"], produces = ["application/json"])
    override fun updateAiModelSource(
        @PathVariable code: String,
        @RequestPart file: MultipartFile,
        @RequestParam(required = false) profileCode: String?,
    ): UpdateAiModelSourceResponse {
        RequestLogger.logRequest(logger, "code=$code file=${file.originalFilename} profileCode=$profileCode")
        // The content type declared by the client is checked against FileTypeMime.ONNX before the
        // stream is touched; requireNotNull throws IllegalArgumentException when no content type
        // was sent.
        FileTypeMime.validate(FileTypeMime.ONNX, requireNotNull(file.contentType))
        // A missing original file name likewise fails with IllegalArgumentException, since the
        // command needs a non-null modelFileName.
        val modelFileName = requireNotNull(file.originalFilename)
        // The stream is passed on unread, so reading it is left to the facade.
        val command = UpdateAiModelSourceCommand(
            code = code,
            profileCode = profileCode,
            modelFileContent = file.inputStream,
            modelFileName = modelFileName,
        )
        return UpdateAiModelSourceResponse.from(aiModelSourceFacade.updateAiModelSource(command))
    }

    /**
     * Looks up the model source as it was at a past history event; eventId binds as an Int, so a
     * non-numeric path segment fails conversion before this method runs.
     */
    @GetMapping(value = ["history/{eventId}/ai-model"], produces = ["application/json"])
    override fun getHistoricalAiModelSource(
        @PathVariable("code") code: String,
        @PathVariable("eventId") eventId: Int,
        @RequestParam(required = false) profileCode: String?,
    ): GetHistoricalAiModelSourceResponse {
        RequestLogger.logRequest(logger, "code=$code eventId=$eventId profileCode=$profileCode")
        val query = GetHistoricalAiModelSourceQuery(code, eventId, profileCode)
        val result = aiModelSourceFacade.getHistoricalAiModelSource(query)
        return GetHistoricalAiModelSourceResponse.from(result)
    }

    /**
     * A single logger shared by every handler in this controller.
     */
    private companion object {
        private val logger = KotlinLogging.logger {}
    }
}
