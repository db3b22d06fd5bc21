/*
 * Keeps a token barrier for each login: a cut-off timestamp plus an expiration, held in a
 * concurrent map and saved through UserTokenBarrierService. Each invalidation writes a barrier
 * stamped now, with an expiration at least one access-token lifetime ahead. invalidateAllTokens
 * also deletes the login's refresh tokens. After every write, barriers that have expired are
 * deleted through the service.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.security.auth.jwt.RefreshTokenRepository
import io.oblevik.studio.app.security.auth.jwt.UserTokenBarrierService
import java.time.LocalDateTime
import java.util.concurrent.ConcurrentHashMap

class TokenBarrierCache(
    private val userTokenBarrierService: UserTokenBarrierService,
    private val refreshTokenRepository: RefreshTokenRepository,
    private val properties: TokenGenerationProperties
) {

    companion object {
        private val logger = KotlinLogging.logger {}
    }

    data class Barrier(
        val barrier: LocalDateTime,
        val expiration: LocalDateTime
    )

    private val cache = ConcurrentHashMap<String, Barrier>()

    private fun init() {
        userTokenBarrierService.getAll().forEach { cache[it.login] = Barrier(it.barrier, it.expiration) }
        logger.info { "Cache initialized with ${cache.size} entries." }
    }

    /**
     * Reads only the in-memory map and returns null when no barrier is cached for the login.
     */
    fun getBarrier(login: String): LocalDateTime? = cache[login]?.barrier

    fun invalidateOnlyAccessTokens(login: String) {
        put(login)
        clean()
    }

    fun invalidateAllTokens(login: String) {
        put(login)
        refreshTokenRepository.deleteAll(login)
        clean()
    }

    private fun put(login: String) {
        // The expiration is computed before the cache entry is replaced, so a later existing
        // expiration is still seen.
        val expiration = getExpiration(login)
        val now = LocalDateTime.now()
        userTokenBarrierService.save(login, now, expiration)
        cache.put(login, Barrier(now, expiration))
    }

    /**
     * With a 15-minute lifetime at 10:00 the new value is 10:15, but an existing expiration of
     * 10:30 is kept, so the expiration never moves earlier.
     */
    private fun getExpiration(login: String): LocalDateTime {
        val newExpiration = LocalDateTime.now().plus(properties.accessTokenLifetime.getDuration())
        val oldBarrier = cache[login] ?: return newExpiration
        return if (oldBarrier.expiration.isAfter(newExpiration)) oldBarrier.expiration
        else newExpiration
    }

    /**
     * Compares each cached expiration with the current time and deletes the expired logins through
     * the service.
     */
    private fun clean() {
        cache.entries
            .filter { (_, barrier) -> barrier.expiration < LocalDateTime.now() }
            .forEach { (login, _) -> userTokenBarrierService.delete(login) }
    }

}
