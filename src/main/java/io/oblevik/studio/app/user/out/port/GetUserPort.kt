/*
 * Outbound lookup that turns a login event into a non-nullable User.
 */
package io.oblevik.studio.app.user.out.port

import io.oblevik.studio.domain.user.User

interface GetUserPort {
    fun handle(event: GetUserEvent): User
}
