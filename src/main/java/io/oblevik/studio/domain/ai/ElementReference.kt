package io.oblevik.studio.domain.ai

import io.oblevik.studio.domain.commons.ElementType

/**
 * A workspace element named in AI output, e.g. the target of an `oblevik:kind/code` link.
 */
data class ElementReference(
    val type: ElementType,
    val code: String,
)
