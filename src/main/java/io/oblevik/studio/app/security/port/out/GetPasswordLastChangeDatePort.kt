/*
 * Port that returns the last password change time, or null, for the event's login.
 */
package io.oblevik.studio.app.security.port.out

import java.time.LocalDateTime

interface GetPasswordLastChangeDatePort {
    fun handle(event: GetPasswordLastChangeDateEvent): LocalDateTime?
}
