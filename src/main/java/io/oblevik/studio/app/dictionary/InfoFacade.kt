/*
 * Extends InfoPort and redeclares its three query operations with the same signatures, so it adds
 * no members of its own; DefaultInfoFacade is the implementation built by
 * DictionaryAppConfiguration.
 */
package io.oblevik.studio.app.dictionary

import io.oblevik.studio.app.dictionary.dto.DecisionTableDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDecisionTableDictionariesQuery
import io.oblevik.studio.app.dictionary.dto.GetDictionariesResult
import io.oblevik.studio.app.dictionary.dto.GetDictionaryQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoQuery
import io.oblevik.studio.app.dictionary.dto.GetLicenseInfoResult
import io.oblevik.studio.app.dictionary.`in`.port.InfoPort

interface InfoFacade: InfoPort {
    override fun getDictionaries(query: GetDictionaryQuery): GetDictionariesResult
    override fun getDecisionTableDictionaries(query: GetDecisionTableDictionariesQuery): DecisionTableDictionariesResult

    override fun getLicenseInfo(query: GetLicenseInfoQuery): GetLicenseInfoResult
}
