/*
 * Inbound port for reading dictionaries, the decision-table dictionaries and license info, where
 * each call takes its own query type and returns its matching result type.
 */
package io.oblevik.studio.app.dictionary.`in`.port

import io.oblevik.studio.app.dictionary.dto.DecisionTableDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDecisionTableDictionariesQuery
import io.oblevik.studio.app.dictionary.dto.GetDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDictionaryQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoResult

interface InfoPort {

    fun getDictionaries(query: GetDictionaryQuery): GetDictionariesResult
    fun getDecisionTableDictionaries(query: GetDecisionTableDictionariesQuery): DecisionTableDictionariesResult
    fun getLicenseInfo(query: GetLicenseInfoQuery): GetLicenseInfoResult

}
