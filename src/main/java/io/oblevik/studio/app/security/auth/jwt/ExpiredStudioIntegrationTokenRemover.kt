/*
 * Once a day at 00:10 in the server's default time zone, asks the integration token service to
 * purge expired Studio integration tokens. The cron has six fields, with seconds first. Start and
 * end are logged at trace level.
 */
package io.oblevik.studio.app.security.auth.jwt

import io.github.oshai.kotlinlogging.KotlinLogging

import org.springframework.scheduling.annotation.Scheduled

/**
 * This class is responsible for removing Oblevik Studio Integration tokens that have expired.
 */
class ExpiredStudioIntegrationTokenRemover(
    private val service: StudioIntegrationTokenService,
) {
    @Scheduled(cron = "0 10 0 * * *")
    fun removeExpiredStudioTokensFromDatabase() {
        logger.trace { "Started removing expired Studio integration tokens" }

        service.removeExpiredStudioTokens()

        logger.trace { "Removed expired Studio integration tokens" }
    }

    companion object {
        private val logger = KotlinLogging.logger {}
    }

}
