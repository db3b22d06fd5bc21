/*
 * Takes the text after the last dot of a file name. If the available extensions do not contain it,
 * it returns one UNSUPPORTED_FILE_EXTENSION error carrying that text; otherwise it returns no
 * messages.
 */
package io.oblevik.studio.app.validation.rule

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.app.validation.ValidationStatus
import org.apache.commons.lang3.StringUtils

data class FileExtensionMustBeSupportedRule(
    private val availableExtensions: Set<String>,
    private val fileName: String
) : ValidationRule {

    override fun validate(): List<ValidationMessage> {

        // Matching is exact and case-sensitive: "a.tar.gz" gives "gz", "a.PDF" gives "PDF", and a
        // name without a dot gives an empty extension.
        val extension = StringUtils.substringAfterLast(fileName, SEPARATOR)

        return if (availableExtensions.contains(extension)) {
            emptyList()
        } else {
            listOf(
                ValidationMessage(
                    ValidationStatus.ERROR,
                    MessageCode.UNSUPPORTED_FILE_EXTENSION,
                    extension
                )
            )
        }
    }

    companion object {
        private const val SEPARATOR = "."
    }
}
