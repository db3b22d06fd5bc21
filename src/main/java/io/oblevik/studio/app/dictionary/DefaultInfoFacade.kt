/*
 * Implements the info facade by passing each query straight to one use case and returning that use
 * case's result unchanged, with no caching or conversion in between.
 */
package io.oblevik.studio.app.dictionary

import io.oblevik.studio.app.dictionary.dto.DecisionTableDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDecisionTableDictionariesQuery
import io.oblevik.studio.app.dictionary.dto.GetDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDictionaryQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoResult
import io.oblevik.studio.app.dictionary.usecases.GetDecisionTableDictionariesUseCase
import io.oblevik.studio.app.dictionary.usecases.GetDictionariesUseCase
import io.oblevik.studio.app.dictionary.usecases.GetLicenseInfoUseCase

/**
 * The three use cases come from the caller; DictionaryAppConfiguration builds them so the
 * decision-table use case wraps the same dictionaries use case held here.
 */
class DefaultInfoFacade(
    private val getDictionariesUseCase: GetDictionariesUseCase,
    private val getDecisionTableDictionariesUseCase: GetDecisionTableDictionariesUseCase,
    private val getLicenseInfoUseCase: GetLicenseInfoUseCase,
): InfoFacade {

    /**
     * Any exception thrown by the use case reaches the caller unchanged, since nothing here
     * catches it.
     */
    override fun getDictionaries(query: GetDictionaryQuery): GetDictionariesResult {
        return getDictionariesUseCase.handle(query)
    }

    override fun getDecisionTableDictionaries(query: GetDecisionTableDictionariesQuery): DecisionTableDictionariesResult {
        return getDecisionTableDictionariesUseCase.handle(query)
    }

    override fun getLicenseInfo(query: GetLicenseInfoQuery): GetLicenseInfoResult {
        return getLicenseInfoUseCase.handle(query)
    }

}
