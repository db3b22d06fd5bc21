/*
 * Redeclares eight DomainPort operations with override and adds none of its own, so any
 * DomainFacade, such as DefaultDomainFacade, can also be used as a DomainPort. Two queries return
 * definitions or exports; the commands create, update, delete, clear, import or verify domain
 * types.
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
import io.oblevik.studio.app.hdomain.`in`.port.DomainPort

interface DomainFacade : DomainPort {
    override fun getDomainDefinition(query: GetDomainDefinitionQuery): GetDomainDefinitionResult
    override fun exportDomainDefinition(query: ExportDomainDefinitionQuery): ExportDomainDefinitionResult
    /**
     * In DefaultDomainFacade this runs an access check and validation before the port is called,
     * and returns SUCCESS only when both pass.
     */
    override fun createDomainType(command: CreateDomainTypeCommand): CreateDomainTypeResult
    override fun updateDomainType(command: UpdateDomainTypeCommand): UpdateDomainTypeResult
    override fun deleteDomainType(command: DeleteDomainTypeCommand): DeleteDomainTypeResult
    /**
     * This is routed to DeleteAllDomainTypesUseCase, which first checks clear-definition access
     * for the command's profile code.
     */
    override fun deleteAllDomainTypes(command: DeleteAllDomainTypesCommand): DeleteAllDomainTypesResult
    override fun importDomainDefinition(command: ImportDomainDefinitionCommand): ImportDomainDefinitionResult
    /**
     * Verification has its own entry point apart from importDomainDefinition; its command carries
     * a stream, a profile code and a removeUnused flag.
     */
    override fun verifyImportDomainDefinition(command: VerifyImportDomainDefinitionCommand): VerifyImportDomainDefinitionResult
}
