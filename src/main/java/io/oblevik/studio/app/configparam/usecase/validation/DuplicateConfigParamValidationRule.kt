/*
 * Flags entries in one save batch that repeat an (area, paramCode) pair, reporting every repeat in
 * a single error message.
 */
package io.oblevik.studio.app.configparam.usecase.validation

import io.oblevik.studio.app.configparam.out.port.SaveAllConfigParamsEvent
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule

class DuplicateConfigParamValidationRule(
    private val configParams: List<SaveAllConfigParamsEvent.ConfigParam>
) : ValidationRule {

    /**
     * Yields an empty list when nothing repeats; three identical entries with area A and code x
     * give one message with text (area=A, paramCode=x), (area=A, paramCode=x).
     */
    override fun validate(): List<ValidationMessage> =
        findDuplicates()
            .takeIf { it.isNotEmpty() }
            ?.map { (area, paramCode) -> "(area=$area, paramCode=$paramCode)" }
            ?.let { ValidationMessage.error(MessageCode.DUPLICATE_CONFIG_PARAM, it.joinToString(", ")) }
            ?.let { listOf(it) }
            ?: listOf()

    private fun findDuplicates(): List<Pair<String, String>> =
        configParams
            .map { it.area to it.paramCode }
            .let { pairs ->
                val seen = mutableSetOf<Pair<String, String>>()
                // Set.add returns false for an already seen pair, so first occurrences are skipped
                // and each later copy is kept: pairs a, b, a, a yield a, a.
                pairs.filter { !seen.add(it) }
            }

}
