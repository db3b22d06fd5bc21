/*
 * Wraps one domain ImportResult as the outcome of an import command.
 */
package io.oblevik.studio.app.domainconfiguration.dto

import io.oblevik.studio.domain.domainconfiguration.ImportResult

data class ImportDomainConfigurationResult(val importResult: ImportResult)
