/*
 * Has no fields and is not a data class, so equality is by identity.
 */
package io.oblevik.studio.app.user.dto

class GetUserListQuery
