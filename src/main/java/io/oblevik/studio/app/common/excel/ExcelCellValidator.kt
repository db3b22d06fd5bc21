package io.oblevik.studio.app.common.excel

import org.apache.commons.text.StringEscapeUtils

/**
 * Obiekt odpowiedzialny za walidację i zabezpieczanie wartości komórek przed zapisem do Excela,
 * tak aby nie zostały one zinterpretowane jako formuły.
 */
object ExcelCellValidator {
    private const val INJECTION_ESCAPE = ' '
    /**
     * This set is public because the exception message lists it.
     */
    val FORBIDDEN_PREFIXES = setOf('=', '+', '-', '@', '\t', '\r')

    fun validate(value: String?) {
        value?.let {
            // Only the very first character is checked here, so " =A1" passes, while sanitize
            // trims before checking.
            if (it.isNotBlank() && it[0] in FORBIDDEN_PREFIXES) {
                throw ForbiddenExportCellValueException(value)
            }
        }
    }

    // Sprawdzany jest pierwszy niebiały znak,
    // ale zapisywana jest oryginalna wartość poprzedzona spacją.
    fun sanitize(values: List<String>): List<String> = values.map {
        if (it.isNotBlank() && it.trim()[0] in FORBIDDEN_PREFIXES) {
            wrapPossibleFormula(it)
        } else {
            // Values without a forbidden prefix are only CSV-escaped, quoted when they contain a
            // comma, quote or line break.
            StringEscapeUtils.escapeCsv(it)
        }
    }

    /**
     * Poprzedza wartość spacją, aby Excel nie zinterpretował jej jako formuły,
     * i ujmuje wynik w cudzysłów.
     */
    private fun wrapPossibleFormula(value: String) = StringEscapeUtils
        .escapeCsv("$INJECTION_ESCAPE$value")
        // escape CSV może już ująć wartość w cudzysłów, w przeciwnym razie dodajemy go sami
        .let { if (it.startsWith("\"")) it else "\"$it\"" }
}
