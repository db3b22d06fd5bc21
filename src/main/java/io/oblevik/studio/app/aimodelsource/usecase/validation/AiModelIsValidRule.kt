/*
 * Checks that uploaded bytes form a loadable ONNX model by opening an ONNX Runtime session on them
 * and closing it at once. An OrtException from that attempt is logged at debug level and turned
 * into a single INVALID_AI_MODEL error, while success yields no messages. Equality and hashing are
 * overridden to compare the byte array by content, which a data class would otherwise compare by
 * reference.
 */
package io.oblevik.studio.app.aimodelsource.usecase.validation

import ai.onnxruntime.OrtEnvironment
import ai.onnxruntime.OrtException
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

internal data class AiModelIsValidRule(
    private val modelFileContent: ByteArray
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {
        return try {
            checkIfFileContainsValidOnnxModel()
            listOf()
        } catch (exception: OrtException) {
            log.debug(exception) { "Invalid AI model" }
            listOf(ValidationMessage.error(MessageCode.INVALID_AI_MODEL))
        }
    }

    private fun checkIfFileContainsValidOnnxModel() {
        val environment = OrtEnvironment.getEnvironment()
        // The session is closed straight away by use, so only parsing and loading of the model are
        // exercised.
        environment.createSession(modelFileContent).use {
            // validation usually throws exception when model is invalid, otherwise does nothing
        }
    }

    private companion object {
        val log = KotlinLogging.logger {}
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AiModelIsValidRule

        return modelFileContent.contentEquals(other.modelFileContent)
    }

    override fun hashCode(): Int {
        return modelFileContent.contentHashCode()
    }

}
