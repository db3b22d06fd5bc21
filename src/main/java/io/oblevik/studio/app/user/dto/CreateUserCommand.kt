/*
 * Bundles the fields for one new user; password may be null, and roles is a set, so repeated role
 * names collapse to one.
 */
package io.oblevik.studio.app.user.dto

import io.oblevik.studio.domain.user.vo.InitialPasswordStatus

data class CreateUserCommand(
    val userLogin: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String?,
    val initialPasswordStatus: InitialPasswordStatus,
    val roles: Set<String>,
)
