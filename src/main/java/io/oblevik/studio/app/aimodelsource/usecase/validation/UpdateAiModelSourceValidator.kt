/*
 * Gathers the checks for replacing a decision table's AI model: the table must be an AI model
 * source, the file name must have the onnx extension, and the content must load as an ONNX model.
 */
package io.oblevik.studio.app.aimodelsource.usecase.validation

import io.oblevik.studio.app.aimodelsource.usecase.UpdateAiModelSourceUseCase
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.Validator
import io.oblevik.studio.app.validation.rule.FileExtensionMustBeSupportedRule

class UpdateAiModelSourceValidator(
    private val model: UpdateAiModelSourceUseCase.UpdateAiModelSourceModel
) : Validator() {

    override fun rules(): List<ValidationRule> =
        listOf(
            DecisionTableHasAiModelSourceRule(model.decisionTable),
            FileExtensionMustBeSupportedRule(SUPPORTED_FILE_EXTENSIONS, model.modelFileName),
            AiModelIsValidRule(model.modelFileContent)
        )

    private companion object {
        val SUPPORTED_FILE_EXTENSIONS = setOf("onnx")
    }

}
