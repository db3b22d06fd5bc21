/*
 * Reads a profile's domain definition through the port after an access check and copies it into
 * result DTOs. The private toResult extensions nest: the definition maps each of its types, and
 * each type maps its components and attributes. Map keeps the list order, and an empty list gives
 * an empty list.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.hdomain.dto.GetDomainDefinitionQuery
import io.oblevik.studio.app.hdomain.dto.GetDomainDefinitionResult
import io.oblevik.studio.app.hdomain.`in`.adapter.mvc.DomainAttributeValue
import io.oblevik.studio.app.hdomain.out.port.GetDomainDefinitionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.domain.hdomain.DomainAttribute
import io.oblevik.studio.domain.hdomain.DomainComponent
import io.oblevik.studio.domain.hdomain.DomainDefinition
import io.oblevik.studio.domain.hdomain.DomainType

class GetDomainDefinitionUseCase(
    private val getDomainDefinitionPort: GetDomainDefinitionPort,
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetDomainDefinitionQuery, GetDomainDefinitionResult> {

    override fun handle(input: GetDomainDefinitionQuery): GetDomainDefinitionResult {
        // The check runs before the event is built and the port is queried, so no data is read
        // unless it returns.
        authorizationFacade.checkGetDomainDefinitionAccess(input.profileCode)
        val event = input.toEvent()
        val definition = getDomainDefinitionPort.handle(event)
        return definition.toResult()
    }

    /**
     * Only the types are carried over; each element goes through the matching DomainType overload
     * below.
     */
    private fun DomainDefinition.toResult(): GetDomainDefinitionResult {
        return GetDomainDefinitionResult(
            domainTypes = this.types.map { it.toResult() }
        )
    }

    private fun DomainType.toResult(): GetDomainDefinitionResult.DomainType {
        return GetDomainDefinitionResult.DomainType(
            code = this.code,
            name = this.name,
            description = this.description,
            root = this.root,
            components = this.components.map { it.toResult() },
            attributes = this.attributes.map { it.toResult() }
        )
    }

    /**
     * Components keep the code of the type they point to as typeCode, not a nested type object.
     */
    private fun DomainComponent.toResult(): GetDomainDefinitionResult.DomainComponent {
        return GetDomainDefinitionResult.DomainComponent(
            code = this.code,
            name = this.name,
            typeCode = this.typeCode,
            inTree = this.inTree
        )
    }

    /**
     * The attribute's separate default value type and default value fields are joined into one
     * DomainAttributeValue; attributeOrder and groupOrder are copied as they are, with no sorting
     * here.
     */
    private fun DomainAttribute.toResult(): GetDomainDefinitionResult.DomainAttribute {
        return GetDomainDefinitionResult.DomainAttribute(
            code = this.code,
            name = this.name,
            attributeOrder = this.attributeOrder,
            groupOrder = this.groupOrder,
            defaultValue = DomainAttributeValue(this.defaultValueType, this.defaultValue),
            description = this.description,
            group = this.group,
        )
    }
}
