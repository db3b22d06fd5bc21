// Stand-in for the common security library's UserTokenBarrier (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.domain

import java.time.LocalDateTime

/**
 * Access tokens of [login] issued before [barrier] are refused until [expiration].
 */
class UserTokenBarrier(
    val login: String,
    var barrier: LocalDateTime,
    var expiration: LocalDateTime,
)
