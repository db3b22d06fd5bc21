/*
 * Removes expired password tokens once a day. The job computes a cutoff from the token lifetime
 * and passes it to the facade in a delete command. It then logs and returns the facade's result,
 * including the deleted count.
 */
package io.oblevik.studio.app.passwordtoken.`in`

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.passwordtoken.`in`.adapter.mvc.PasswordTokenConstants.TOKEN_VALIDITY_IN_HOURS
import io.oblevik.studio.app.passwordtoken.dto.DeleteOldPasswordTokensCommand
import io.oblevik.studio.app.passwordtoken.dto.DeleteOldPasswordTokensResult
import io.oblevik.studio.app.passwordtoken.usecase.PasswordTokenFacade
import org.springframework.scheduling.annotation.Scheduled
import java.time.LocalDateTime

class DeletePasswordTokensJob(private val passwordTokenFacade: PasswordTokenFacade) {

    /**
     * Spring cron fields are second, minute, hour, so this runs at 03:00:00 every day.
     */
    @Scheduled(cron = "0 0 3 * * *")
    fun deleteOldTokens(): DeleteOldPasswordTokensResult {
        // With a lifetime of 1 hour, a run at 03:00 sends a cutoff of 02:00 the same day. The log
        // describes it as deleting tokens created before that time.
        val time = LocalDateTime.now().minusHours(TOKEN_VALIDITY_IN_HOURS)
        logger.info { "Delete tokens created before $time." }
        val result = passwordTokenFacade.deleteOldPasswordTokens(DeleteOldPasswordTokensCommand(time))
        logger.info { "${result.deleted} tokens deleted." }
        return result
    }

    private companion object {
        private val logger = KotlinLogging.logger {}
    }
}
