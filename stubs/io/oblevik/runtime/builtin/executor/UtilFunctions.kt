// Stand-in for the rule engine's catalogue of built-in util functions (the maker's runtime library, not served): the functions listed are this stand-in's own.
package io.oblevik.runtime.builtin.executor

import java.util.Locale

/**
 * The util functions the engine offers to rules, with their parameters and a description in
 * English and Polish.
 */
object UtilFunctions {

    private class UtilFunction(val name: String, val parameters: List<String>, val english: String, val polish: String)

    private val functions = listOf(
        UtilFunction("today", emptyList(), "The current date.", "Bieżąca data."),
        UtilFunction("now", emptyList(), "The current date and time.", "Bieżąca data i godzina."),
        UtilFunction("addDays", listOf("date", "days"), "The date the given number of days later (earlier when negative).",
            "Data przesunięta o podaną liczbę dni (wstecz, gdy ujemna)."),
        UtilFunction("daysBetween", listOf("from", "to"), "The number of days from the first date to the second.",
            "Liczba dni od pierwszej daty do drugiej."),
        UtilFunction("yearsBetween", listOf("from", "to"), "The number of whole years from the first date to the second, e.g. an age.",
            "Liczba pełnych lat od pierwszej daty do drugiej, np. wiek."),
        UtilFunction("round", listOf("value", "scale"), "The number rounded half up to the given number of decimal places.",
            "Liczba zaokrąglona (połowa w górę) do podanej liczby miejsc po przecinku."),
        UtilFunction("abs", listOf("value"), "The absolute value of the number.", "Wartość bezwzględna liczby."),
        UtilFunction("min", listOf("first", "second"), "The smaller of the two values.", "Mniejsza z dwóch wartości."),
        UtilFunction("max", listOf("first", "second"), "The greater of the two values.", "Większa z dwóch wartości."),
        UtilFunction("isEmpty", listOf("value"), "True for a missing value, empty text or an empty collection.",
            "Prawda dla braku wartości, pustego tekstu lub pustej kolekcji."),
        UtilFunction("coalesce", listOf("value", "fallback"), "The value, or the fallback when the value is missing.",
            "Wartość, a gdy jej brak – wartość zastępcza."),
        UtilFunction("upper", listOf("text"), "The text in upper case.", "Tekst wielkimi literami."),
        UtilFunction("lower", listOf("text"), "The text in lower case.", "Tekst małymi literami."),
        UtilFunction("contains", listOf("text", "fragment"), "True when the text contains the fragment.",
            "Prawda, gdy tekst zawiera fragment."),
        UtilFunction("substring", listOf("text", "from", "to"), "The part of the text from one position (counted from 0) to another.",
            "Część tekstu od jednej pozycji (liczonej od 0) do drugiej."),
    )

    /**
     * One suggestion per function: its call with parameter names shown, its name inserted, its
     * description in the locale's language (Polish for "pl", else English).
     */
    fun suggestions(locale: Locale): Set<UtilFunctionSuggestion> = functions.map {
        UtilFunctionSuggestion(
            display = "${it.name}(${it.parameters.joinToString(", ")})",
            value = it.name,
            description = if (locale.language == "pl") it.polish else it.english,
        )
    }.toSet()
}
