/*
 * Tracks failed attempts per key in memory and blocks a key for a cool-down once its count reaches
 * maxAttempts. incrementAttempt records a failure, reachedAttemptsLimit reports whether the key's
 * expiry is still in the future, and reset forgets the key.
 */
package io.oblevik.studio.app.security

import io.oblevik.runtime.utils.Clock
import io.oblevik.runtime.utils.SystemClock
import java.util.Calendar
import java.util.Date

class RateLimiter(
        private val expirationCheckClock: Clock,
        val maxAttempts: Int = 0,
        val failureCoolDown: Int = 0) {

    /**
     * This constructor checks expiry against the system clock.
     */
    constructor(maxAttempts: Int, failureCoolDownInSeconds: Int) : this(SystemClock(), maxAttempts, failureCoolDownInSeconds)

    private val attemptsMapping = LinkedHashMap<String, Attempts>()

    fun reachedAttemptsLimit(key: String): Boolean {
        // A key that was never incremented, or that reset removed, is never limited.
        return attemptsMapping.containsKey(key) && isCoolDownActive(key)
    }

    // True while the cool-down period of the key is still running.
    private fun isCoolDownActive(key: String): Boolean {
        val attempts: Attempts = attemptsMapping[key]!!
        return if (attempts.expireOn != null) {
            attempts.expireOn!!.after(currentDate)
        } else {
            false
        }
    }

    private val currentDate: Date
        get() = Date(expirationCheckClock.getTime())

    fun incrementAttempt(key: String) {
        if (!attemptsMapping.containsKey(key)) {
            attemptsMapping[key] = Attempts()
        }
        val attempts: Attempts = attemptsMapping[key]!!
        attempts.increment()
    }

    fun reset(login: String): Attempts? {
        return attemptsMapping.remove(login)
    }

    inner class Attempts {
        var expireOn: Date? = null
        private var counter: Int

        fun increment() {
            counter++
            if (counter == maxAttempts) {
                setExpireDate()
                resetCounter()
            } else {
                expireOn = null
            }
        }

        private fun resetCounter() {
            this.counter = 0
        }

        private fun setExpireDate() {
            val cal = Calendar.getInstance()
            cal.add(Calendar.SECOND, failureCoolDown)
            expireOn = cal.time
        }

        init {
            counter = 0
        }
    }
}
