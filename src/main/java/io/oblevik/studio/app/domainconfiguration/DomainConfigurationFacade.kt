/*
 * Declares the single entry point through which callers read, edit, clone, delete, export and
 * verify imports of domain configurations. The interface extends DomainConfigurationPort and
 * restates each of its operations with override, so every signature here must stay compatible with
 * the port's. Reads and export take a Query and return either a domain type such as
 * DomainConfigurationTree or a Result wrapper. The remaining operations take a Command and return
 * a Result. The bean of this type is built in DomainConfigurationAppConfiguration, where the
 * implementation receives one use case per operation.
 */
package io.oblevik.studio.app.domainconfiguration

import io.oblevik.studio.app.domainconfiguration.dto.CloneDomainConfigurationElementCommand
import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementHeaderCommand
import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementReferenceCommand
import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationQuery
import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.dto.UpdateDomainConfigurationElementHeaderCommand
import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.CloneDomainConfigurationElementResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.CreateDomainConfigurationElementHeaderResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.CreateDomainConfigurationElementReferenceResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.DomainConfigurationPort
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationAttributeTreeQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCollectionDetailsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCopyableElementsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationCopyableElementsResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationElementDetailsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationReferableElementsQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationReferableElementsResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationTreeQuery
import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementHeaderResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.UpdateDomainConfigurationElementResult
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree

/**
 * Every return type is non-nullable, so a Kotlin implementation has to produce a value or throw.
 * An override may narrow a port's return type but not widen it.
 */
interface DomainConfigurationFacade : DomainConfigurationPort {

    /**
     * Works on a whole configuration, unlike deleteDomainConfigurationElement, whose use case is
     * wired with an extra element lookup port.
     */
    override fun deleteDomainConfiguration(command: DeleteDomainConfigurationCommand): DeleteDomainConfigurationResult

    /**
     * Returns the tree as a bare domain object rather than a Result wrapper, unlike the command
     * operations.
     */
    override fun getDomainConfigurationTree(query: GetDomainConfigurationTreeQuery): DomainConfigurationTree

    /**
     * Since null is not allowed, a configuration without attribute nodes can only be answered with
     * an empty list.
     */
    override fun getDomainConfigurationAttributeTree(query: GetDomainConfigurationAttributeTreeQuery): List<DomainConfigurationAttributesNode>

    override fun getDomainConfigurationCollectionDetails(query: GetDomainConfigurationCollectionDetailsQuery): DomainConfigurationCollectionDetails

    override fun getDomainConfigurationElementDetails(query: GetDomainConfigurationElementDetailsQuery): DomainConfigurationElementDetails

    override fun getDomainConfigurationReferableElements(query: GetDomainConfigurationReferableElementsQuery): GetDomainConfigurationReferableElementsResult

    override fun getDomainConfigurationCopyableElements(query: GetDomainConfigurationCopyableElementsQuery): GetDomainConfigurationCopyableElementsResult

    override fun updateDomainConfigurationElement(command: UpdateDomainConfigurationElementCommand): UpdateDomainConfigurationElementResult

    /**
     * Its Query and Result types come from the dto package, like those of
     * verifyImportDomainConfiguration.
     */
    override fun exportDomainConfiguration(query: ExportDomainConfigurationQuery): ExportDomainConfigurationResult

    /**
     * The use case behind this call is wired with the collection-details and element-details read
     * ports as well as the create port. The command type comes from dto, while the result comes
     * from in.port.
     */
    override fun createDomainConfigurationElementHeader(command: CreateDomainConfigurationElementHeaderCommand): CreateDomainConfigurationElementHeaderResult

    override fun createDomainConfigurationElementReference(command: CreateDomainConfigurationElementReferenceCommand): CreateDomainConfigurationElementReferenceResult

    override fun deleteDomainConfigurationElementReference(command: DeleteDomainConfigurationElementReferenceCommand): DeleteDomainConfigurationElementReferenceResult

    /**
     * Its use case holds the element lookup port next to the delete port.
     */
    override fun deleteDomainConfigurationElement(command: DeleteDomainConfigurationElementCommand): DeleteDomainConfigurationElementResult

    /**
     * The command type comes from dto and the result from in.port, as with creating a header and
     * cloning.
     */
    override fun updateDomainConfigurationElementHeader(command: UpdateDomainConfigurationElementHeaderCommand): UpdateDomainConfigurationElementHeaderResult

    override fun cloneDomainConfigurationElement(command: CloneDomainConfigurationElementCommand): CloneDomainConfigurationElementResult

    /**
     * Both the Command and Result types are in the dto package.
     */
    override fun verifyImportDomainConfiguration(command: VerifyImportDomainConfigurationCommand): VerifyImportDomainConfigurationResult
}
