/*
 * Value object holding the non-null code whose usages are requested.
 */
package io.oblevik.studio.app.dictionary.out

data class GetDictionaryUsagesEvent(val code: String)
