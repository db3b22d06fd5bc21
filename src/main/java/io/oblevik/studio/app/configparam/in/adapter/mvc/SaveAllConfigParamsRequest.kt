/*
 * Holds the config params sent in a save request, checked by Jakarta Bean Validation, and maps
 * them one-to-one, in list order, into a SaveAllConfigParamsCommand through toCommand.
 */
package io.oblevik.studio.app.configparam.`in`.adapter.mvc

import io.oblevik.studio.app.configparam.dto.SaveAllConfigParamsCommand
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Pattern
import jakarta.validation.constraints.Size

data class SaveAllConfigParamsRequest(
    @field:Valid
    val configParams: List<ConfigParam>
) {
    data class ConfigParam(
        @field:NotBlank
        @field:Size(max = 20)
        val area: String,
        @field:Size(max = 100)
        @field:Pattern(regexp = "[\\w_-]+")
        val paramCode: String,
        @field:NotBlank
        @field:Size(max = 150)
        val paramValue: String
    )

    fun toCommand() = SaveAllConfigParamsCommand(configParams.map(::toCommandConfigParam))
    private fun toCommandConfigParam(configParam: ConfigParam): SaveAllConfigParamsCommand.CreateConfigParam {
        return SaveAllConfigParamsCommand.CreateConfigParam(
            area = configParam.area,
            paramCode = configParam.paramCode,
            paramValue = configParam.paramValue
        )
    }
}
