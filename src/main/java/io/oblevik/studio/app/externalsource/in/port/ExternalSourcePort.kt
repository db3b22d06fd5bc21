/*
 * Inbound port for three operations on an external source: update it, read its current state, or
 * read a historical record of it. Each operation takes a command or query DTO and returns a
 * matching result DTO. The outbound events copy their fields from these same DTOs through their
 * from factories.
 */
package io.oblevik.studio.app.externalsource.`in`.port

import io.oblevik.studio.app.externalsource.dto.GetExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetExternalSourceResult
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceResult
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceCommand
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult

interface ExternalSourcePort {

    fun updateExternalSource(command: UpdateExternalSourceCommand): UpdateExternalSourceResult

    fun getExternalSource(query: GetExternalSourceQuery): GetExternalSourceResult

    fun getHistoricalExternalSource(query: GetHistoricalExternalSourceQuery): GetHistoricalExternalSourceResult

}
