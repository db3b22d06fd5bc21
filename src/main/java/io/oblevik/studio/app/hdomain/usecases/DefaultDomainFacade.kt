/*
 * Implements DomainFacade by forwarding each call to one injected use case and returning its
 * result untouched. It holds no state beyond those use cases, so access checks, validation and
 * event building all happen inside each use case's handle. For create, delete and delete-all,
 * those checks run before any port is reached, and any exception from a use case propagates
 * straight to the caller.
 */
package io.oblevik.studio.app.hdomain.usecases

import io.oblevik.studio.app.hdomain.dto.CreateDomainTypeCommand
import io.oblevik.studio.app.hdomain.dto.CreateDomainTypeResult
import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesCommand
import io.oblevik.studio.app.hdomain.dto.DeleteAllDomainTypesResult
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeCommand
import io.oblevik.studio.app.hdomain.dto.DeleteDomainTypeResult
import io.oblevik.studio.app.hdomain.dto.ExportDomainDefinitionQuery
import io.oblevik.studio.app.hdomain.dto.ExportDomainDefinitionResult
import io.oblevik.studio.app.hdomain.dto.GetDomainDefinitionQuery
import io.oblevik.studio.app.hdomain.dto.GetDomainDefinitionResult
import io.oblevik.studio.app.hdomain.dto.ImportDomainDefinitionCommand
import io.oblevik.studio.app.hdomain.dto.ImportDomainDefinitionResult
import io.oblevik.studio.app.hdomain.dto.UpdateDomainTypeCommand
import io.oblevik.studio.app.hdomain.dto.UpdateDomainTypeResult
import io.oblevik.studio.app.hdomain.dto.VerifyImportDomainDefinitionCommand
import io.oblevik.studio.app.hdomain.dto.VerifyImportDomainDefinitionResult

/**
 * One use case per operation, so swapping an implementation here changes only that operation.
 */
class DefaultDomainFacade(
    private val getDomainDefinitionUseCase: GetDomainDefinitionUseCase,
    private val exportDomainDefinitionUseCase: ExportDomainDefinitionUseCase,
    private val createDomainTypeUseCase: CreateDomainTypeUseCase,
    private val updateDomainTypeUseCase: UpdateDomainTypeUseCase,
    private val deleteDomainTypeUseCase: DeleteDomainTypeUseCase,
    private val deleteAllDomainTypesUseCase: DeleteAllDomainTypesUseCase,
    private val importDomainDefinitionUseCase: ImportDomainDefinitionUseCase,
    private val verifyImportDomainDefinitionUseCase: VerifyImportDomainDefinitionUseCase
) : DomainFacade {
    override fun getDomainDefinition(query: GetDomainDefinitionQuery): GetDomainDefinitionResult {
        return this.getDomainDefinitionUseCase.handle(query)
    }

    override fun exportDomainDefinition(query: ExportDomainDefinitionQuery): ExportDomainDefinitionResult {
        return this.exportDomainDefinitionUseCase.handle(query)
    }

    /**
     * CreateDomainTypeUseCase either returns SUCCESS or throws, for example
     * DomainBusinessValidationException when validation fails.
     */
    override fun createDomainType(command: CreateDomainTypeCommand): CreateDomainTypeResult {
        return this.createDomainTypeUseCase.handle(command)
    }

    override fun updateDomainType(command: UpdateDomainTypeCommand): UpdateDomainTypeResult {
        return this.updateDomainTypeUseCase.handle(command)
    }

    /**
     * The result comes straight from DeleteDomainTypePort, after the use case's delete access
     * check.
     */
    override fun deleteDomainType(command: DeleteDomainTypeCommand): DeleteDomainTypeResult {
        return this.deleteDomainTypeUseCase.handle(command)
    }

    /**
     * Same pattern: clear-definition access is checked, then DeleteAllDomainTypesPort's result is
     * returned.
     */
    override fun deleteAllDomainTypes(command: DeleteAllDomainTypesCommand): DeleteAllDomainTypesResult {
        return this.deleteAllDomainTypesUseCase.handle(command)
    }

    override fun importDomainDefinition(command: ImportDomainDefinitionCommand): ImportDomainDefinitionResult {
        return this.importDomainDefinitionUseCase.handle(command)
    }

    /**
     * VerifyImportDomainDefinitionEvent.from builds a port event from this same command type,
     * copying file, profile code and removeUnused.
     */
    override fun verifyImportDomainDefinition(command: VerifyImportDomainDefinitionCommand): VerifyImportDomainDefinitionResult {
        return this.verifyImportDomainDefinitionUseCase.handle(command)
    }

}
