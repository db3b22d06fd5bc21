/*
 * Carries the request body for updating a domain configuration element, checked by Jakarta Bean
 * Validation, and turns it into the inbound port's update command. The constraints target the
 * backing fields, and @Valid on the two attribute lists extends those checks to each list element.
 * toCommand adds a profile code that is not part of the body and maps each nested type through its
 * own private extension of the same name.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.adapter.mvc

import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementCommand
import io.oblevik.studio.domain.hdomain.DomainAttributeValueType

import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Size

data class UpdateDomainConfigurationElementRequest(
    @field:NotBlank
    val path: String,
    @field:NotBlank
    @field:Size(max = 200)
    val code: String,
    @field:NotBlank
    @field:Size(max = 255)
    val name: String,
    @field:Size(max = 512)
    val description: String?,
    val tags: List<String>,
    @field:Valid
    val attributes: List<Attribute>,
    @field:Valid
    val dynamicAttributes: List<DynamicAttribute>
) {
    data class Attribute(
        @field:NotBlank
        val code: String,
        val value: AttributeValue?
    )

    data class DynamicAttribute(
        @field:NotBlank
        @field:Size(max = 200)
        val code: String,
        @field:NotBlank
        @field:Size(max = 255)
        val name: String,
        @field:Size(max = 512)
        val description: String?,
        @field:Size(max = 255)
        val type: String?,
        val value: AttributeValue?
    )

    data class AttributeValue(
        val value: String,
        val type: DomainAttributeValueType
    )

    /**
     * The profileCode comes from the caller, not the body; description and tags pass through
     * unchanged.
     */
    fun toCommand(profileCode: String): UpdateDomainConfigurationElementCommand =
        UpdateDomainConfigurationElementCommand(
            profileCode = profileCode,
            path = path,
            code = code,
            name = name,
            description = description,
            tags = tags,
            attributes = attributes.map { it.toCommand() },
            dynamicAttributes = dynamicAttributes.map { it.toCommand() }
        )

    /**
     * The safe call keeps a missing value as null in the command, so an attribute may be sent
     * without a value.
     */
    private fun Attribute.toCommand() =
        UpdateDomainConfigurationElementCommand.Attribute(
            code = code,
            value = value?.toCommand()
        )

    /**
     * Arguments are given by position, so they follow the command constructor's parameter order;
     * code, name, description and type are all strings.
     */
    private fun DynamicAttribute.toCommand() =
        UpdateDomainConfigurationElementCommand.DynamicAttribute(
            code,
            name,
            description,
            type,
            value?.toCommand()
        )

    private fun AttributeValue.toCommand() =
        UpdateDomainConfigurationElementCommand.AttributeValue(
            value = value,
            type = type
        )
}
