/*
 * Holds a user's login together with a barrier time and an expiration.
 */
package io.oblevik.studio.app.security.auth.jwt

import java.time.LocalDateTime

data class UserTokenBarrierDto(val login: String, val barrier: LocalDateTime, val expiration: LocalDateTime)
