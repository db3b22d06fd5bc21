/*
 * Jackson deserializer for a matcher value that keeps the trimmed text but yields null for blank
 * text or the words "null" or "none" in any letter case.
 */
package io.oblevik.studio.app.ai.features.decisiontable.dto

import tools.jackson.core.JsonParser
import tools.jackson.databind.DeserializationContext
import tools.jackson.databind.deser.std.StdDeserializer

class NullableMatcherDeserializer : StdDeserializer<String>(String::class.java) {
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): String? {
        val raw = p.text?.trim() ?: return null
        // For example, " NONE " trims to "NONE", matches "none" ignoring case and gives null,
        // while " eq " gives "eq".
        return if (raw.isBlank() || raw.equals("null", ignoreCase = true) || raw.equals("none", ignoreCase = true)) null else raw
    }

    /**
     * A JSON null literal maps to null as well.
     */
    override fun getNullValue(ctxt: DeserializationContext): String? = null
}
