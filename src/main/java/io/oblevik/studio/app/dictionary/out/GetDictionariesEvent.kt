/*
 * Value object pairing an optional profile code with the rhinoEnabled flag.
 */
package io.oblevik.studio.app.dictionary.out

data class GetDictionariesEvent(val profileCode: String?, val rhinoEnabled: Boolean)
