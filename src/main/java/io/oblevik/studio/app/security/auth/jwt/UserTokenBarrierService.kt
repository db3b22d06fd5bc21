/*
 * Keeps a barrier time and expiration for each login in the repository and returns them as DTOs.
 * save gets its entity from createOrUpdate: a record found by login is changed in place, otherwise
 * a new one is built. The entity is then saved and copied into a DTO. The class-level
 * @Transactional puts each public call in one transaction, so the lookup and the save inside save
 * share it.
 */
package io.oblevik.studio.app.security.auth.jwt

import io.oblevik.common.security.dao.UserTokenBarrierRepository
import io.oblevik.common.security.domain.UserTokenBarrier
import jakarta.transaction.Transactional
import java.time.LocalDateTime

@Transactional
class UserTokenBarrierService(
    private val userTokenBarrierRepository: UserTokenBarrierRepository
) {

    /**
     * The DTO is built from the entity handed to save, not from the repository's return value.
     */
    fun save(login: String, barrier: LocalDateTime, expiration: LocalDateTime): UserTokenBarrierDto =
        createOrUpdate(login, barrier, expiration)
            .also { userTokenBarrierRepository.save(it) }
            .let { UserTokenBarrierDto(it.login, it.barrier, it.expiration) }


    // Deletes the barrier stored for the given login
    fun delete(login: String) {
        userTokenBarrierRepository.deleteByLogin(login)
    }

    fun getAll(): List<UserTokenBarrierDto> {
        return userTokenBarrierRepository.findAll().map {
            UserTokenBarrierDto(
                it.login,
                it.barrier,
                it.expiration
            )
        }
    }

    private fun createOrUpdate(
        login: String,
        barrier: LocalDateTime,
        expiration: LocalDateTime
    ): UserTokenBarrier {
        val utBarrier = userTokenBarrierRepository.findByLogin(login)
        return if (utBarrier != null) {
            utBarrier.barrier = barrier
            utBarrier.expiration = expiration
            utBarrier
        } else {
            UserTokenBarrier(
                login,
                barrier,
                expiration
            )
        }
    }
}
