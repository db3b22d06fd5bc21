/*
 * Replaces the AI model file stored for a decision table. handle checks access, loads the table by
 * code and profile, reads the upload into UpdateAiModelSourceModel, validates that model, and then
 * sends the port an event with the bytes and a new AiModelSource holding the file name and upload
 * time. Because the table is loaded before validation, the validator sees both the command and the
 * table. Failures surface as exceptions, and on success the fixed SUCCESS result is returned.
 */
package io.oblevik.studio.app.aimodelsource.usecase

import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceCommand
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.out.port.UpdateAiModelSourceEvent
import io.oblevik.studio.app.aimodelsource.out.port.UpdateAiModelSourcePort
import io.oblevik.studio.app.aimodelsource.usecase.validation.UpdateAiModelSourceValidator
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.validation.BusinessValidationException
import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.DecisionTable

import java.io.IOException
import java.time.LocalDateTime

class UpdateAiModelSourceUseCase(
    private val updateAiModelSourcePort: UpdateAiModelSourcePort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<UpdateAiModelSourceCommand, UpdateAiModelSourceResult> {
    override fun handle(input: UpdateAiModelSourceCommand): UpdateAiModelSourceResult {
        authorizationFacade.checkUpdateAiModelSourceAccess(input.code, input.profileCode)
        val decisionTable = getDecisionTablePort.handle(GetDecisionTableEvent(input.code, input.profileCode))
        // Reads all of modelFileContent into a byte array here, before validation; both the
        // validator and the event use that array.
        val updateModel = UpdateAiModelSourceModel(input, decisionTable)
        validate(updateModel)
        updateAiModelSourcePort.handle(toEvent(updateModel))
        return UpdateAiModelSourceResult.SUCCESS
    }

    /**
     * Throws BusinessValidationException with the collected errors when isError reports a failure,
     * so the update port is not called for a model that fails validation.
     */
    private fun validate(updateModel: UpdateAiModelSourceModel) {
        val validator = UpdateAiModelSourceValidator(updateModel)
        val errors = validator.validate()
        if (errors.isError()) {
            throw BusinessValidationException(errors)
        }
    }

    /**
     * uploadDate comes from the server clock when the event is built, not from the command. Each
     * call stamps a new time.
     */
    fun toEvent(model: UpdateAiModelSourceModel): UpdateAiModelSourceEvent {
        return UpdateAiModelSourceEvent(
            profileCode = model.profileCode,
            decisionTable = model.decisionTable,
            aiModelFileContent = model.modelFileContent,
            aiModelSource = AiModelSource(
                fileName = model.modelFileName,
                uploadDate = LocalDateTime.now(),
            )
        )
    }

    /**
     * Holds the command's values, with the content stored as bytes, plus the loaded table. The
     * primary constructor takes the values directly, while the secondary constructor derives them
     * from a command.
     */
    class UpdateAiModelSourceModel(
        val code: String,
        val profileCode: String?,
        val modelFileContent: ByteArray,
        val modelFileName: String,
        val decisionTable: DecisionTable,
    ) {
        /**
         * readAllBytes can throw IOException; nothing here catches it, so it propagates out of
         * handle before validation runs.
         */
        @Throws(IOException::class)
        constructor(
            input: UpdateAiModelSourceCommand,
            decisionTable: DecisionTable
        ) : this(
            code = input.code,
            profileCode = input.profileCode,
            modelFileContent = input.modelFileContent.readAllBytes(),
            modelFileName = input.modelFileName,
            decisionTable = decisionTable
        )
    }
}
