/*
 * Carries listed studio functions together with a total count.
 */
package io.oblevik.studio.app.function.dto

import io.oblevik.studio.domain.function.StudioFunction

data class GetFunctionListingResult(
    val entries: List<StudioFunction>,
    val total: Int
)
