/*
 * Outbound lookup that takes a GetUserByEmailEvent and returns a non-nullable User.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.User

interface GetUserByEmailPort {
    fun handle(event: GetUserByEmailEvent): User
}
