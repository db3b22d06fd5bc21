package io.oblevik.studio.app.flow.usecase.import_

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.domain.flow.FlowBody
import tools.jackson.core.JacksonException
import tools.jackson.databind.ObjectMapper

class FlowBodyMapper(val objectMapper: ObjectMapper) {

    private companion object {
        private val logger = KotlinLogging.logger {}
    }

    /**
     * Returns null when the text is the JSON literal null. JSON that is malformed or not a
     * flow body is rethrown as IncorrectFlowsZipFileException.
     */
    fun map(flowBody: String): FlowBody? {
        return try {
            objectMapper.readValue(flowBody, FlowBody::class.java)
        } catch (exc: JacksonException) {
            logger.error { "Incorrect json with flow body" }
            throw IncorrectFlowsZipFileException(exc)
        }
    }
}
