package io.oblevik.studio.domain.user

import java.time.LocalDateTime

/**
 * A studio user. password holds the stored hash, never the plain text; roles are role codes.
 */
data class User(
    val userLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val password: String,
    val status: Status,
    val roles: Set<String>,
    val createdDate: LocalDateTime,
)
