/*
 * Inbound contract for working on a profile's domain types: two operations read the definition,
 * four change types and two handle importing a whole definition. Each operation takes its own
 * query or command object and returns a result type made for that operation, so a new operation
 * needs a new request and result pair.
 */
package io.oblevik.studio.app.hdomain.`in`.port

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

interface DomainPort {

    /**
     * The two read operations take Query objects, while every other operation takes a Command
     * object.
     */
    fun getDomainDefinition(query: GetDomainDefinitionQuery): GetDomainDefinitionResult
    fun exportDomainDefinition(query: ExportDomainDefinitionQuery): ExportDomainDefinitionResult

    fun createDomainType(command: CreateDomainTypeCommand) : CreateDomainTypeResult
    fun updateDomainType(command: UpdateDomainTypeCommand) : UpdateDomainTypeResult
    fun deleteDomainType(command: DeleteDomainTypeCommand) : DeleteDomainTypeResult
    /**
     * Returns the same result type as DeleteAllDomainTypesPort.handle, but is reached with a
     * command rather than an event.
     */
    fun deleteAllDomainTypes(command: DeleteAllDomainTypesCommand) : DeleteAllDomainTypesResult

    fun importDomainDefinition(command: ImportDomainDefinitionCommand) : ImportDomainDefinitionResult
    /**
     * Its result feeds VerifyImportDomainDefinitionResponse.from, which exposes three boolean
     * flags: rootTypeOverride, definitionAndConfigurationRemoval and definitionRemoval.
     */
    fun verifyImportDomainDefinition(command: VerifyImportDomainDefinitionCommand) : VerifyImportDomainDefinitionResult
}
