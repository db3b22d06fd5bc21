/*
 * Exposes the domain configuration operations of the DomainConfigurationFacade interface by
 * forwarding each call to one injected use case. Every overriding method takes a single command or
 * query, passes it unchanged to that use case's handle method and returns what handle returns. No
 * mapping, validation, caching or error handling happens at this level. The facade keeps no
 * mutable state, since its only fields are the use cases given to the constructor. No method reads
 * the result of another, so callers may invoke them in any order and the facade imposes none.
 */
package io.oblevik.studio.app.domainconfiguration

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
import io.oblevik.studio.app.domainconfiguration.`in`.port.CloneDomainConfigurationElementResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.CreateDomainConfigurationElementHeaderResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.CreateDomainConfigurationElementReferenceResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceCommand
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementReferenceResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationElementResult
import io.oblevik.studio.app.domainconfiguration.`in`.port.DeleteDomainConfigurationResult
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
import io.oblevik.studio.app.domainconfiguration.usecase.CloneDomainConfigurationElementUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.CreateDomainConfigurationElementHeaderUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.CreateDomainConfigurationElementReferenceUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.DeleteDomainConfigurationElementReferenceUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.DeleteDomainConfigurationElementUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.DeleteDomainConfigurationUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.ExportDomainConfigurationUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationAttributeTreeUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationCollectionDetailsUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationCopyableElementsUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationElementDetailsUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationReferableElementsUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.GetDomainConfigurationTreeUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.ImportDomainConfigurationUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.UpdateDomainConfigurationElementHeaderUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.UpdateDomainConfigurationElementUseCase
import io.oblevik.studio.app.domainconfiguration.usecase.VerifyImportDomainConfigurationUseCase
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationAttributesNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationCollectionDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationElementDetails
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTree

/**
 * Each of the seventeen constructor parameters is used by exactly one override below, and each
 * override uses exactly one of them, so adding an operation means adding both a parameter and a
 * method. None of the parameters is nullable or defaulted, so an instance can only be built once
 * every use case is available.
 */
class DefaultDomainConfigurationFacade(
    private val getDomainConfigurationTreeUseCase: GetDomainConfigurationTreeUseCase,
    private val getDomainConfigurationAttributeTreeUseCase: GetDomainConfigurationAttributeTreeUseCase,
    private val getDomainConfigurationCollectionDetailsUseCase: GetDomainConfigurationCollectionDetailsUseCase,
    private val getDomainConfigurationElementDetailsUseCase: GetDomainConfigurationElementDetailsUseCase,
    private val getDomainConfigurationReferableElementsUseCase: GetDomainConfigurationReferableElementsUseCase,
    private val getDomainConfigurationCopyableElementsUseCase: GetDomainConfigurationCopyableElementsUseCase,
    private val createDomainConfigurationElementHeaderUseCase: CreateDomainConfigurationElementHeaderUseCase,
    private val createDomainConfigurationElementReferenceUseCase: CreateDomainConfigurationElementReferenceUseCase,
    private val deleteDomainConfigurationElementReferenceUseCase: DeleteDomainConfigurationElementReferenceUseCase,
    private val updateDomainConfigurationElementHeaderUseCase: UpdateDomainConfigurationElementHeaderUseCase,
    private val updateDomainConfigurationElementUseCase: UpdateDomainConfigurationElementUseCase,
    private val cloneDomainConfigurationElementUseCase: CloneDomainConfigurationElementUseCase,
    private val deleteConfigurationUseCase: DeleteDomainConfigurationUseCase,
    private val deleteConfigurationElementUseCase: DeleteDomainConfigurationElementUseCase,
    private val exportDomainConfigurationUseCase: ExportDomainConfigurationUseCase,
    private val importDomainConfigurationUseCase: ImportDomainConfigurationUseCase,
    private val verifyImportDomainConfigurationUseCase: VerifyImportDomainConfigurationUseCase
) : DomainConfigurationFacade {

    // Forwards to the field deleteConfigurationUseCase, whose name leaves out "Domain" unlike this
    // method and its type, so a search by the method's wording will not find the field.
    override fun deleteDomainConfiguration(command: DeleteDomainConfigurationCommand): DeleteDomainConfigurationResult {
        return deleteConfigurationUseCase.handle(command)
    }

    // The tree object that handle produces is returned by reference, with nothing wrapped, copied
    // or filtered at this layer.
    override fun getDomainConfigurationTree(query: GetDomainConfigurationTreeQuery): DomainConfigurationTree {
        return getDomainConfigurationTreeUseCase.handle(query)
    }

    // Whatever list handle returns, including an empty one, reaches the caller as is, because no
    // root node or default entry is added here.
    override fun getDomainConfigurationAttributeTree(
        query: GetDomainConfigurationAttributeTreeQuery
    ): List<DomainConfigurationAttributesNode> {
        return getDomainConfigurationAttributeTreeUseCase.handle(query)
    }

    // There is no try block in this class, so any exception thrown by handle here, or in any other
    // override, propagates to the caller unchanged.
    override fun getDomainConfigurationCollectionDetails(
        query: GetDomainConfigurationCollectionDetailsQuery
    ): DomainConfigurationCollectionDetails {
        return getDomainConfigurationCollectionDetailsUseCase.handle(query)
    }

    // Like the tree and collection queries above, this returns a domain type from the domain
    // package rather than a port-level result wrapper.
    override fun getDomainConfigurationElementDetails(
        query: GetDomainConfigurationElementDetailsQuery
    ): DomainConfigurationElementDetails {
        return getDomainConfigurationElementDetailsUseCase.handle(query)
    }

    // Unlike the detail queries above, the return type here is a port-level result class from the
    // in.port package rather than a domain type.
    override fun getDomainConfigurationReferableElements(
        query: GetDomainConfigurationReferableElementsQuery
    ): GetDomainConfigurationReferableElementsResult {
        return getDomainConfigurationReferableElementsUseCase.handle(query)
    }

    // The query and result types both come from the in.port package, the same pairing as the
    // referable-elements query above.
    override fun getDomainConfigurationCopyableElements(
        query: GetDomainConfigurationCopyableElementsQuery
    ): GetDomainConfigurationCopyableElementsResult {
        return getDomainConfigurationCopyableElementsUseCase.handle(query)
    }

    // Both the command and the result of this whole-element update come from the in.port package,
    // whereas the header update below takes its command from the dto package.
    override fun updateDomainConfigurationElement(
        command: UpdateDomainConfigurationElementCommand
    ): UpdateDomainConfigurationElementResult {
        return updateDomainConfigurationElementUseCase.handle(command)
    }

    // The query and result both come from the dto package, so changes to the export contract touch
    // only that package's imports in this file.
    override fun exportDomainConfiguration(query: ExportDomainConfigurationQuery): ExportDomainConfigurationResult {
        return exportDomainConfigurationUseCase.handle(query)
    }

    // The command is imported from the dto package but the result from the in.port package, so a
    // change to this operation's contract can require edits to types in both packages.
    override fun createDomainConfigurationElementHeader(
        command: CreateDomainConfigurationElementHeaderCommand
    ): CreateDomainConfigurationElementHeaderResult {
        return createDomainConfigurationElementHeaderUseCase.handle(command)
    }

    // As with header creation, the command comes from dto and the result from in.port, and the
    // result is passed back exactly as handle returns it.
    override fun updateDomainConfigurationElementHeader(
        command: UpdateDomainConfigurationElementHeaderCommand
    ): UpdateDomainConfigurationElementHeaderResult {
        return updateDomainConfigurationElementHeaderUseCase.handle(command)
    }

    // Command from dto and result from in.port again, and the reference is created entirely inside
    // the use case with nothing checked here beforehand.
    override fun createDomainConfigurationElementReference(
        command: CreateDomainConfigurationElementReferenceCommand
    ): CreateDomainConfigurationElementReferenceResult {
        return createDomainConfigurationElementReferenceUseCase.handle(command)
    }

    // Here both the command and the result are in.port types, unlike the matching create operation
    // above, whose command comes from dto.
    override fun deleteDomainConfigurationElementReference(
        command: DeleteDomainConfigurationElementReferenceCommand
    ): DeleteDomainConfigurationElementReferenceResult {
        return deleteDomainConfigurationElementReferenceUseCase.handle(command)
    }

    // Nothing in this class requires verifyImportDomainConfiguration to have run first, so any
    // ordering between verifying and importing is left to the caller or the use case.
    override fun importDomainConfiguration(
        command: ImportDomainConfigurationCommand
    ): ImportDomainConfigurationResult {
        return importDomainConfigurationUseCase.handle(command)
    }

    // Delegates through the field deleteConfigurationElementUseCase, which, like the
    // whole-configuration delete field, drops "Domain" from its name.
    override fun deleteDomainConfigurationElement(
        command: DeleteDomainConfigurationElementCommand
    ): DeleteDomainConfigurationElementResult {
        return deleteConfigurationElementUseCase.handle(command)
    }

    // The command is a dto type and the result an in.port type, and the clone is produced only by
    // the use case, without any copying at this layer.
    override fun cloneDomainConfigurationElement(
        command: CloneDomainConfigurationElementCommand
    ): CloneDomainConfigurationElementResult {
        return cloneDomainConfigurationElementUseCase.handle(command)
    }

    // The verification result is returned to the caller and not stored, so a later
    // importDomainConfiguration call on this facade neither sees nor depends on it.
    override fun verifyImportDomainConfiguration(
        command: VerifyImportDomainConfigurationCommand
    ): VerifyImportDomainConfigurationResult {
        return verifyImportDomainConfigurationUseCase.handle(command)
    }
}
