/*
 * Binds and validates the request body for updating a domain type, then turns it into an
 * UpdateDomainTypeCommand. Field annotations require non-blank codes and cap lengths, and @Valid
 * carries validation into each component and attribute. toCommand takes the type's current code
 * and the profile code from the caller and maps each nested item through the private converters,
 * keeping list order. Each nested item carries an oldCode so that a renamed item can be matched to
 * its earlier code.
 */
package io.oblevik.studio.app.hdomain.`in`.adapter.mvc

import io.oblevik.studio.app.common.validation.NullOrNotBlank
import io.oblevik.studio.app.hdomain.dto.UpdateDomainTypeCommand
import io.oblevik.studio.domain.hdomain.DomainAttributeValueAction
import jakarta.validation.Valid
import jakarta.validation.constraints.NotBlank
import jakarta.validation.constraints.Size

data class UpdateDomainTypeRequest(
    @field:NotBlank @field:Size(max = 200) val code: String,
    @field:NotBlank @field:Size(max = 255) val name: String,
    @field:Size(max = 512) val description: String?,
    @field:Valid val components: List<DomainComponent>,
    @field:Valid val attributes: List<DomainAttribute>
) {
    /**
     * oldCode names the domain type before any rename; it and profileCode come from the caller,
     * not the body.
     */
    fun toCommand(oldCode: String, profileCode: String) =
        UpdateDomainTypeCommand(
            profileCode = profileCode,
            oldCode = oldCode,
            code = code, name = name, description = description,
            components = components.map { toDomainComponent(it) },
            attributes = attributes.map { toDomainAttribute(it) }
        )

    /**
     * oldCode defaults to code when omitted, so an unrenamed component needs only code; for
     * example, code "wheel" with no oldCode gives oldCode "wheel".
     */
    data class DomainComponent(
        @field:[NotBlank Size(max = 255)]
        val code: String,
        @field:[NotBlank Size(max = 255)]
        val name: String,
        @field:NotBlank
        val typeCode: String,
        @field:[NotBlank Size(max = 255)]
        val oldCode: String = code,
        val inTree: Boolean = false,
    )

    /**
     * Unlike a component's, oldCode here may be sent as an explicit null; action is NO_CHANGES
     * when absent.
     */
    data class DomainAttribute(
        @field:[NotBlank Size(max = 200)]
        val code: String,
        @field:Size(max = 255)
        val name: String,
        val attributeOrder: Int,
        val groupOrder: Int,
        @field:Size(max = 512)
        val description: String?,
        @field:Size(max = 100)
        val group: String?,
        @field:Valid
        val defaultValue: DomainAttributeValue,
        @field:NullOrNotBlank @field:Size(max = 200)
        val oldCode: String? = code,
        val action: DomainAttributeValueAction = DomainAttributeValueAction.NO_CHANGES

    )

    private fun toDomainComponent(component: DomainComponent) = UpdateDomainTypeCommand.DomainComponent(
        component.oldCode, component.code, component.name,
        component.typeCode, component.inTree
    )

    /**
     * An explicit null oldCode falls back to code, so the command always receives a non-null old
     * code.
     */
    private fun toDomainAttribute(
        domainAttribute: DomainAttribute
    ) = UpdateDomainTypeCommand.DomainAttribute(
        domainAttribute.oldCode ?: domainAttribute.code,
        domainAttribute.code,
        domainAttribute.name,
        domainAttribute.attributeOrder,
        domainAttribute.groupOrder,
        toDomainAttributeValue(domainAttribute.defaultValue),
        domainAttribute.action,
        domainAttribute.description,
        domainAttribute.group
    )

    /**
     * Rebuilds the default value from its type and value alone.
     */
    private fun toDomainAttributeValue(domainAttributeValue: DomainAttributeValue) =
        DomainAttributeValue(domainAttributeValue.type, domainAttributeValue.value)
}
