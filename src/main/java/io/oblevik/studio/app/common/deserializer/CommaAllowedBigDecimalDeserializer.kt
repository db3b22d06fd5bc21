package io.oblevik.studio.app.common.deserializer

import java.math.BigDecimal

import tools.jackson.core.JsonParser
import tools.jackson.databind.DeserializationContext
import tools.jackson.databind.JsonNode
import tools.jackson.databind.deser.std.StdScalarDeserializer

/**
 * Deserializer, który akceptuje zarówno przecinek, jak i kropkę jako separator dziesiętny w BigDecimal.
 * Obsługuje zarówno wejściowe wartości tekstowe, jak i numeryczne (np. JSON number).
 */
class CommaAllowedBigDecimalDeserializer : StdScalarDeserializer<BigDecimal?>(BigDecimal::class.java) {
    public override fun deserialize(parser: JsonParser, context: DeserializationContext): BigDecimal? {
        val node = context.readTree(parser)
        return convert(node, context)
    }

    /**
     * Konwersja na `BigDecimal` w zależności od typu węzła wejściowego.
     * @param node drzewo wejściowe w JSON
     * @param context kontekst deserializacji
     * @return skonwertowany `BigDecimal`
     */
    private fun convert(node: JsonNode, context: DeserializationContext): BigDecimal? {
        return when {
            node.isTextual -> toBigDecimal(node.asText())
            // Jackson numbers keep the Number the parser read: a Long or Integer for whole values
            // and a Double otherwise.
            node.isNumber -> toBigDecimal(asNumber(node))
            node.isNull -> null
            else -> context.reportInputMismatch(
                BigDecimal::class.java,
                "Conversion not supported for type: %s", node.nodeType.name.lowercase()
            )
        }
    }

    /**
     * Konwersja ciągu znaków na `BigDecimal`, obsługując separatory
     * zarówno w postaci przecinka jak i kropki
     * @param text wartość jako tekst
     * @return skonwertowany `BigDecimal`
     */
    private fun toBigDecimal(text: String): BigDecimal {
        // Every comma becomes a dot, so "1,5" gives 1.5; text such as "1,000.5" turns into
        // "1.000.5" and BigDecimal throws NumberFormatException.
        return BigDecimal(text.replace(COMMA, DOT))
    }

    /**
     * Konwersja liczby na `BigDecimal`
     * @param number wartość jako liczba
     * @return Skonwertowany `BigDecimal`
     */
    private fun toBigDecimal(number: Number): BigDecimal {
        return if (number is Double || number is Float) {
            // Double.toString gives the shortest decimal form, so 0.1 stays 0.1 instead of its
            // exact binary expansion.
            withZeroScale(BigDecimal(number.toDouble().toString()))
        } else {
            BigDecimal.valueOf(number.toLong())
        }
    }

    /**
     * Konwersja drzewa JSON na `Number`
     * @param node drzewo wejściowe w JSON
     * @return Skonwertowana liczba dla danego węzła
     */
    private fun asNumber(node: JsonNode): Number {
        return node.numberValue()
    }

    /**
     * Ustawia skalę na zero, jeśli skala wartości jest ujemna.
     * @param value skonwertowana wartość
     * @return Skonwertowany `BigDecimal`
     */
    private fun withZeroScale(value: BigDecimal): BigDecimal {
        if (value.scale() < 0) {
            // With a negative scale this only appends zeros, so no rounding mode is needed: 1.0E10
            // has scale -9 and becomes 10000000000.
            return value.setScale(0)
        }
        return value
    }

    private companion object {
        private const val DOT = '.'
        private const val COMMA = ','
    }
}
