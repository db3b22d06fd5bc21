// Stand-in for the common security library's UserTokenBarrierRepository (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.dao

import io.oblevik.common.security.domain.UserTokenBarrier

interface UserTokenBarrierRepository {
    fun save(userTokenBarrier: UserTokenBarrier): UserTokenBarrier

    fun findByLogin(login: String): UserTokenBarrier?

    fun findAll(): List<UserTokenBarrier>

    fun deleteByLogin(login: String)
}
