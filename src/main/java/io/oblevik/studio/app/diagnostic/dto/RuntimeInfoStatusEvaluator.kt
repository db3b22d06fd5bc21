/*
 * Sorts an instance's liveness by comparing its heartbeat age against two fixed minute thresholds.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.Duration
import java.time.LocalDateTime

class RuntimeInfoStatusEvaluator {
    companion object {
        val ACTIVE_THRESHOLD: Duration = Duration.ofMinutes(5)
        val UNKNOWN_THRESHOLD: Duration = Duration.ofMinutes(10)
    }

    fun evaluate(lastHeartbeat: LocalDateTime, now: LocalDateTime): RuntimeInfoStatus {
        // If lastHeartbeat is later than now, age is negative, and a negative age falls under
        // ACTIVE.
        val age = Duration.between(lastHeartbeat, now)
        return when {
            // Under 5 minutes is ACTIVE; exactly 5 through exactly 10 minutes, for example 7, is
            // UNKNOWN; anything over 10 is INACTIVE.
            age < ACTIVE_THRESHOLD -> RuntimeInfoStatus.ACTIVE
            age <= UNKNOWN_THRESHOLD -> RuntimeInfoStatus.UNKNOWN
            else -> RuntimeInfoStatus.INACTIVE
        }
    }
}
