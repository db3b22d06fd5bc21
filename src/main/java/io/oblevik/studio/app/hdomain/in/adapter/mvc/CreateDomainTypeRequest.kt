/*
 * Receives the body of a create-domain-type request, lets Bean Validation check it, and turns it
 * into a CreateDomainTypeCommand. The @field: target puts each constraint on the backing field of
 * the Kotlin property, and @Valid carries the checks into every component, attribute and default
 * value. toCommand maps each nested request type through a private extension into its command
 * counterpart.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.hdomain.dto.CreateDomainTypeCommand

import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Size

data class CreateDomainTypeRequest(
    @field:NotBlank @field:Size(max = 200) val code: String,
    @field:NotBlank @field:Size(max = 255) val name: String,
    @field:Size(max = 512) val description: String?,
    @field:Valid val components: List<DomainComponent>,
    @field:Valid val attributes: List<DomainAttribute>,
) {

    data class DomainComponent(
        @field:NotBlank @field:Size(max = 255) val code: String,
        @field:NotBlank @field:Size(max = 255) val name: String,
        @field:NotBlank val typeCode: String,
        val inTree: Boolean = false
    )

    data class DomainAttribute(
        @field:NotBlank @field:Size(max = 200) val code: String,
        @field:Size(max = 255) val name: String,
        val attributeOrder: Int,
        val groupOrder: Int,
        @field:Valid val defaultValue: DomainAttributeValue,
        @field:Size(max = 512) val description: String?,
        @field:Size(max = 100) val group: String?
    )

    /**
     * The profile code comes from the caller rather than the request body, and root is always
     * false for types created this way.
     */
    fun toCommand(profileCode: String): CreateDomainTypeCommand {
        return CreateDomainTypeCommand(
            profileCode = profileCode,
            code = code,
            name = name,
            description = description,
            root = false,
            components = components.map { it.toDomainComponent() },
            attributes = attributes.map { it.toDomainAttribute() },
        )
    }

    private fun DomainComponent.toDomainComponent(): CreateDomainTypeCommand.DomainComponent {
        return CreateDomainTypeCommand.DomainComponent(
            code = this.code,
            name = this.name,
            typeCode = this.typeCode,
            inTree = this.inTree
        )
    }

    private fun DomainAttribute.toDomainAttribute(): CreateDomainTypeCommand.DomainAttribute {
        return CreateDomainTypeCommand.DomainAttribute(
            code = this.code,
            name = this.name,
            attributeOrder = this.attributeOrder,
            groupOrder = this.groupOrder,
            defaultValue = this.defaultValue.toDomainAttributeValue(),
            description = this.description,
            group = this.group
        )
    }

    /**
     * Builds a new DomainAttributeValue with the same type and value instead of reusing the
     * request's instance.
     */
    private fun DomainAttributeValue.toDomainAttributeValue(): DomainAttributeValue {
        return DomainAttributeValue(
            type = this.type,
            value = this.value,
        )
    }
}
