/*
 * Declares the inbound contract through which callers read and change domain configuration: reads
 * of trees, details and candidate elements, then edits, deletions, cloning, export and import.
 * Every operation takes one query or command object and returns one result object. Callers depend
 * only on these signatures; the shown code holds no state and imposes no call order. Some result
 * and query types live in this package, and the rest come from the dto package.
 */
package io.oblevik.studio.app.domainconfiguration.`in`.port

import io.oblevik.studio.app.domainconfiguration.dto.CloneDomainConfigurationElementCommand
import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementHeaderCommand
import io.oblevik.studio.app.domainconfiguration.dto.CreateDomainConfigurationElementReferenceCommand
import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationQuery
import io.oblevik.studio.app.domainconfiguration.dto.ExportDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.dto.ImportDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.dto.ImportDomainConfigurationResult
import io.oblevik.studio.app.domainconfiguration.dto.UpdateDomainConfigurationElementHeaderCommand
import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.dto.VerifyImportDomainConfigurationResult
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree

/**
 * Every return type here is non-nullable, so an implementation cannot answer with null. A missing
 * item has to surface through the result type or an exception.
 */
interface DomainConfigurationPort {
    fun getDomainConfigurationTree(query: GetDomainConfigurationTreeQuery): DomainConfigurationTree
    /**
     * Unlike the single tree returned on the line above, this returns a List, so "nothing found"
     * can be an empty list.
     */
    fun getDomainConfigurationAttributeTree(query: GetDomainConfigurationAttributeTreeQuery): List<DomainConfigurationAttributesNode>
    fun getDomainConfigurationCollectionDetails(query: GetDomainConfigurationCollectionDetailsQuery): DomainConfigurationCollectionDetails
    fun getDomainConfigurationElementDetails(query: GetDomainConfigurationElementDetailsQuery): DomainConfigurationElementDetails
    /**
     * This and the copyable-elements call below take parallel queries (collection path plus
     * profile code), and each wraps its answer as a list of strings.
     */
    fun getDomainConfigurationReferableElements(query: GetDomainConfigurationReferableElementsQuery): GetDomainConfigurationReferableElementsResult
    fun getDomainConfigurationCopyableElements(query: GetDomainConfigurationCopyableElementsQuery):  GetDomainConfigurationCopyableElementsResult
    fun updateDomainConfigurationElement(command: UpdateDomainConfigurationElementCommand): UpdateDomainConfigurationElementResult
    /**
     * Export is modelled as a query while import is a command, so export's input type does not
     * declare any change.
     */
    fun exportDomainConfiguration(query: ExportDomainConfigurationQuery): ExportDomainConfigurationResult
    fun importDomainConfiguration(command: ImportDomainConfigurationCommand): ImportDomainConfigurationResult
    fun createDomainConfigurationElementHeader(command: CreateDomainConfigurationElementHeaderCommand): CreateDomainConfigurationElementHeaderResult
    fun updateDomainConfigurationElementHeader(command: UpdateDomainConfigurationElementHeaderCommand): UpdateDomainConfigurationElementHeaderResult
    fun createDomainConfigurationElementReference(command: CreateDomainConfigurationElementReferenceCommand): CreateDomainConfigurationElementReferenceResult
    fun deleteDomainConfigurationElementReference(command: DeleteDomainConfigurationElementReferenceCommand): DeleteDomainConfigurationElementReferenceResult
    /**
     * Deleting a whole configuration and deleting one element have separate command and result
     * types, so their inputs cannot be mixed up.
     */
    fun deleteDomainConfiguration(command: DeleteDomainConfigurationCommand): DeleteDomainConfigurationResult
    fun deleteDomainConfigurationElement(command: DeleteDomainConfigurationElementCommand): DeleteDomainConfigurationElementResult
    fun cloneDomainConfigurationElement(command: CloneDomainConfigurationElementCommand): CloneDomainConfigurationElementResult
    /**
     * Verification takes its own command type rather than ImportDomainConfigurationCommand, so its
     * payload is built separately from an actual import.
     */
    fun verifyImportDomainConfiguration(command: VerifyImportDomainConfigurationCommand): VerifyImportDomainConfigurationResult
}
