/*
 * A role and the set of grants it holds.
 */
package io.oblevik.studio.domain.role

import io.oblevik.studio.domain.grant.Grant
import java.time.LocalDateTime

data class Role(
    val code: String,
    val description: String?,
    val createDate: LocalDateTime,
    val grants: Set<Grant>,
)
