/*
 * Wraps the domain layer's ImportResult as the outcome of an import.
 */
package io.oblevik.studio.app.hdomain.dto

import io.oblevik.studio.domain.domainconfiguration.ImportResult

data class ImportDomainDefinitionResult(
   val importResult : ImportResult
)
