/*
 * Carries type names and defaults to the full Type.ALL list.
 */
package io.oblevik.studio.app.dictionary.dto

import io.oblevik.studio.domain.dictionary.Type

class ContextDictionariesResult(
    val types: List<String> = Type.ALL
)
