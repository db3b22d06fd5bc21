package io.oblevik.studio.app.externalsource

import io.oblevik.studio.app.externalsource.dto.GetExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetExternalSourceResult
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceQuery
import io.oblevik.studio.app.externalsource.dto.GetHistoricalExternalSourceResult
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceCommand
import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceResult
import io.oblevik.studio.app.externalsource.usecase.GetExternalSourceUseCase
import io.oblevik.studio.app.externalsource.usecase.GetHistoricalExternalSourceUseCase
import io.oblevik.studio.app.externalsource.usecase.UpdateExternalSourceUseCase
import org.springframework.transaction.annotation.Transactional

/**
 * Thin adapter: each method hands its argument unchanged to one use case and returns that result.
 * Access checks live in the use cases, which get the AuthorizationFacade in
 * ExternalSourceAppConfiguration, so a new method must route through one.
 * Each call runs in one transaction, so an edit and its work-session bookkeeping land together.
 */
@Transactional
class DefaultExternalSourceFacade(
    private val updateExternalSourceUseCase: UpdateExternalSourceUseCase,
    private val getExternalSourceUseCase: GetExternalSourceUseCase,
    private val getHistoricalExternalSourceUseCase: GetHistoricalExternalSourceUseCase
) : ExternalSourceFacade {

    override fun getExternalSource(query: GetExternalSourceQuery): GetExternalSourceResult {
        return getExternalSourceUseCase.handle(query)
    }

    override fun updateExternalSource(command: UpdateExternalSourceCommand): UpdateExternalSourceResult {
        return updateExternalSourceUseCase.handle(command)
    }

    override fun getHistoricalExternalSource(query: GetHistoricalExternalSourceQuery): GetHistoricalExternalSourceResult {
        return getHistoricalExternalSourceUseCase.handle(query)
    }
}
