/*
 * Gives a transform that wraps a string in double quotes, so abc becomes "abc", typed to fit
 * joinToString.
 */
package io.oblevik.studio.app.validation

class StringListTransformer private constructor() {
    companion object {
        fun surroundQuotationMarksWithPrefix(): (String) -> CharSequence = { string: String -> "\"${string}\"" }
    }
}
