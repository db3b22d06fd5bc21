/*
 * Polls the facade on a fixed delay for password tokens and emails each one. For each token, it
 * builds a message addressed to the token's email, with the configured sender. The subject and
 * body come from label keys chosen by the email type, and the body includes the user's login and a
 * reset link. Only after the mail is sent does it mark that token active. Every per-token failure
 * is logged and swallowed, so the rest of the batch still runs.
 */
package io.oblevik.studio.app.passwordtoken.`in`

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.passwordtoken.PasswordTokenProperties
import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokenResult
import io.oblevik.studio.app.passwordtoken.dto.GetNewPasswordTokensQuery
import io.oblevik.studio.app.passwordtoken.dto.SetPasswordTokenActiveCommand
import io.oblevik.studio.app.passwordtoken.usecase.PasswordTokenFacade
import io.oblevik.studio.app.user.out.port.GetUserByEmailEvent
import io.oblevik.studio.app.user.out.port.GetUserByEmailPort
import io.oblevik.studio.domain.user.ResetPasswordEmailType
import org.springframework.mail.MailSender
import org.springframework.mail.SimpleMailMessage
import org.springframework.scheduling.annotation.Scheduled

class PasswordTokenSender(
    private val mailSender: MailSender,
    private val passwordTokenFacade: PasswordTokenFacade,
    private val passwordTokenProperties: PasswordTokenProperties,
    private val labelMessageFactory: LabelMessageFactory,
    private val getUserByEmailPort: GetUserByEmailPort
) {
    // Delays are configured in seconds; the trailing "000" turns them into milliseconds.
    @Scheduled(
        fixedDelayString = "\${hyperon.studio.reset-password-token-sender.delay-in-seconds:${DEFAULT_DELAY_SEC}}000",
        initialDelayString = "\${hyperon.studio.reset-password-token-sender.initial-delay-in-seconds:${DEFAULT_INITIAL_DELAY_SEC}}000"
    )
    /**
     * With the defaults, the first run starts 3 s after startup. Each later run starts 30 s after
     * the previous one finishes, because fixedDelay counts from completion.
     */
    fun sendEmailsWithToken() {
        passwordTokenFacade.getTokens(GetNewPasswordTokensQuery()).forEach(this::sendEmail)
    }

    private fun sendEmail(tokenResult: GetNewPasswordTokenResult) {
        logger.info { "Sending email with token to ${tokenResult.email}" }

        // The user lookup, message building, sending and activation all run inside this block. A
        // failure in any of them is caught here, and a token whose send throws is not marked
        // active.
        val result = runCatching {
            mailSender.send(createMailMessage(tokenResult))
            passwordTokenFacade.setPasswordTokenActive(SetPasswordTokenActiveCommand(tokenResult.token))
        }

        result.onFailure { e -> logger.error(e) { "Send email with token error: ${e.message}" } }
    }

    private fun createMailMessage(resetToken: GetNewPasswordTokenResult): SimpleMailMessage =
        SimpleMailMessage().apply {
            setTo(resetToken.email)
            this.from = passwordTokenProperties.resetPasswordMailFrom
            this.subject = createSubject(resetToken.emailType)
            this.text = createBody(resetToken)
        }


    /**
     * The when is exhaustive over the enum, so adding an email type will not compile until it gets
     * a subject key here and a body key below.
     */
    private fun createSubject(emailType: ResetPasswordEmailType): String =
        when (emailType) {
            ResetPasswordEmailType.ACTIVATE_ACCOUNT -> {
                labelMessageFactory.create("set.password.email.title")
            }

            ResetPasswordEmailType.RESET_PASSWORD -> {
                labelMessageFactory.create("reset.password.email.title")
            }
        }

    private fun createBody(token: GetNewPasswordTokenResult): String {
        // The user is looked up by the token's email only to fill the login argument. The login is
        // the first message argument and the link is the second.
        val user = getUserByEmailPort.handle(GetUserByEmailEvent(token.email))
        return when (token.emailType) {
            ResetPasswordEmailType.ACTIVATE_ACCOUNT -> {
                labelMessageFactory.create("set.password.email.body",
                    arrayOf(user.userLogin, createLink(token.token)))
            }

            ResetPasswordEmailType.RESET_PASSWORD -> {
                labelMessageFactory.create("reset.password.email.body",
                    arrayOf(user.userLogin, createLink(token.token)))
            }
        }
    }

    private fun createLink(token: String): String {
        // With a base URL B and token abc, the link is B/reset-password?token=abc.
        return passwordTokenProperties.getUrl() + RESET_PASSWORD_PATH + token
    }

    private companion object {
        private val logger = KotlinLogging.logger {}
        private const val RESET_PASSWORD_PATH = "/reset-password?token="
        private const val DEFAULT_INITIAL_DELAY_SEC = 3
        private const val DEFAULT_DELAY_SEC = 30
    }
}
