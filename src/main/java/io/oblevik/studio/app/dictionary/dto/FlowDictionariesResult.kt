/*
 * Holds the type names for flows: varTypes defaults to eight Type strings plus "object", and
 * argTypes defaults to eight fixed upper-case names.
 */
package io.oblevik.studio.app.dictionary.dto

import io.oblevik.studio.domain.dictionary.Type

data class FlowDictionariesResult(
    val varTypes: Set<String> = setOf(
        Type.BOOLEAN.type,
        Type.STRING.type,
        Type.INTEGER.type,
        Type.NUMBER.type,
        Type.DATETIME.type,
        Type.DATE.type,
        Type.LOCAL_DATETIME.type,
        Type.LOCAL_DATE.type,
        OBJECT
    ),
    val argTypes: Set<String> = setOf(
        "BOOLEAN",
        "STRING",
        "INTEGER",
        "BIG_DECIMAL",
        "DATE",
        "LOCALDATE",
        "LOCALDATETIME",
        "OBJECT"
    )
) {
    /**
     * OBJECT can appear in the constructor defaults because companion constants exist before any
     * instance is created.
     */
    companion object {
        private const val OBJECT = "object"
    }
}
