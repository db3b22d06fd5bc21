/*
 * Restates the three operations of the inbound ExternalSourcePort as one facade type, so callers
 * and the Spring wiring can depend on it; DefaultExternalSourceFacade implements it and
 * ExternalSourceAppConfiguration publishes it as the bean.
 */
package io.oblevik.studio.app.externalsource

import io.oblevik.studio.app.externalsource.dto.GetExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetExternalSourceResult
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceResult
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceCommand
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult
import io.oblevik.studio.app.externalsource.`in`.port.ExternalSourcePort

interface ExternalSourceFacade : ExternalSourcePort {
    override fun getExternalSource(query: GetExternalSourceQuery): GetExternalSourceResult
    override fun updateExternalSource(command: UpdateExternalSourceCommand): UpdateExternalSourceResult
    override fun getHistoricalExternalSource(query: GetHistoricalExternalSourceQuery): GetHistoricalExternalSourceResult
}
