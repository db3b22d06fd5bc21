/*
 * A grant with its code, an optional description and its creation time.
 */
package io.oblevik.studio.domain.grant

import java.time.LocalDateTime

data class Grant(
    val code: String,
    val description: String?,
    val createDate: LocalDateTime,
)
