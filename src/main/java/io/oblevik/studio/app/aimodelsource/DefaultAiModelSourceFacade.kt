/*
 * Implements the facade over four use cases supplied by AiModelSourceAppConfiguration and holds no
 * other state. The class-level @Transactional also covers the three reads, and because it sets no
 * readOnly flag, every method runs in a read-write transaction under Spring's defaults. The
 * annotation takes effect because the configuration exposes the instance as a Spring bean.
 */
package io.oblevik.studio.app.aimodelsource

import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceFileResult
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceQuery
import io.oblevik.studio.app.aimodelsource.dto.GetHistoricalAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceCommand
import io.oblevik.studio.app.aimodelsource.dto.UpdateAiModelSourceResult
import io.oblevik.studio.app.aimodelsource.usecase.GetAiModelSourceFileUseCase
import io.oblevik.studio.app.aimodelsource.usecase.GetAiModelSourceUseCase
import io.oblevik.studio.app.aimodelsource.usecase.GetHistoricalAiModelSourceUseCase
import io.oblevik.studio.app.aimodelsource.usecase.UpdateAiModelSourceUseCase
import org.springframework.transaction.annotation.Transactional

/**
 * Each method passes its argument unchanged to one use case and returns that result. Authorization
 * and lookups happen in the use cases, not here.
 * Each call runs in one transaction, so an edit and its work-session bookkeeping land together.
 */
@Transactional
internal class DefaultAiModelSourceFacade(
    private val updateAiModelSourceUseCase: UpdateAiModelSourceUseCase,
    private val getAiModelSourceUseCase: GetAiModelSourceUseCase,
    private val getAiModelSourceFileUseCase: GetAiModelSourceFileUseCase,
    private val getHistoricalAiModelSourceUseCase: GetHistoricalAiModelSourceUseCase
) : AiModelSourceFacade {

    /**
     * If the use case throws a runtime exception, it propagates out of this method and Spring
     * rolls the transaction back, so none of the update's writes are kept.
     */
    override fun updateAiModelSource(command: UpdateAiModelSourceCommand): UpdateAiModelSourceResult {
        return this.updateAiModelSourceUseCase.handle(command)
    }

    /**
     * Fields such as head, regionCode and versionNumber are passed through untouched, and the use
     * case decides which stored source they select.
     */
    override fun getAiModelSource(query: GetAiModelSourceQuery): GetAiModelSourceResult {
        return this.getAiModelSourceUseCase.handle(query)
    }

    override fun getAiModelSourceFile(query: GetAiModelSourceFileQuery): GetAiModelSourceFileResult {
        return this.getAiModelSourceFileUseCase.handle(query)
    }

    /**
     * Looks the source up by eventId through the history ports, yet it still runs inside the same
     * class-level transaction as the other calls.
     */
    override fun getHistoricalAiModelSource(query: GetHistoricalAiModelSourceQuery): GetHistoricalAiModelSourceResult {
        return this.getHistoricalAiModelSourceUseCase.handle(query)
    }
}
