// Stand-in for the common security library's UserTokenBarrierRepository (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.dao

import io.oblevik.common.security.domain.UserTokenBarrier
import org.springframework.jdbc.core.simple.JdbcClient
import org.springframework.stereotype.Component

/**
 * The token barriers, one per login, in the user_token_barrier table.
 */
@Component
class UserTokenBarrierRepository(private val jdbcClient: JdbcClient) {

    fun save(userTokenBarrier: UserTokenBarrier): UserTokenBarrier {
        deleteByLogin(userTokenBarrier.login)
        jdbcClient.sql("INSERT INTO user_token_barrier (login, barrier, expiration) VALUES (:login, :barrier, :expiration)")
            .param("login", userTokenBarrier.login)
            .param("barrier", userTokenBarrier.barrier)
            .param("expiration", userTokenBarrier.expiration)
            .update()
        return userTokenBarrier
    }

    fun findByLogin(login: String): UserTokenBarrier? =
        jdbcClient.sql("SELECT login, barrier, expiration FROM user_token_barrier WHERE login = :login")
            .param("login", login)
            .query(::toBarrier)
            .optional().orElse(null)

    fun findAll(): List<UserTokenBarrier> =
        jdbcClient.sql("SELECT login, barrier, expiration FROM user_token_barrier").query(::toBarrier).list()

    fun deleteByLogin(login: String) {
        jdbcClient.sql("DELETE FROM user_token_barrier WHERE login = :login").param("login", login).update()
    }

    private fun toBarrier(rs: java.sql.ResultSet, rowNum: Int) = UserTokenBarrier(
        rs.getString("login"),
        rs.getTimestamp("barrier").toLocalDateTime(),
        rs.getTimestamp("expiration").toLocalDateTime(),
    )
}
