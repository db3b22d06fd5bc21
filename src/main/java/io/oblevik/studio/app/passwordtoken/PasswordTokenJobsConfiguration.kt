/*
 * Registers the beans that send password-token mails and delete password tokens, both working
 * through the same injected PasswordTokenFacade. The whole configuration is annotated with
 * @SendPasswordTokenCondition.
 */
package io.oblevik.studio.app.passwordtoken

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.passwordtoken.`in`.DeletePasswordTokensJob
import io.oblevik.studio.app.passwordtoken.`in`.PasswordTokenSender
import io.oblevik.studio.app.passwordtoken.usecase.PasswordTokenFacade
import io.oblevik.studio.app.user.out.port.GetUserByEmailPort
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.mail.MailSender

@Configuration
@SendPasswordTokenCondition
internal class PasswordTokenJobsConfiguration(
    private val passwordTokenFacade: PasswordTokenFacade,
    private val mailSender: MailSender,
    private val passwordTokenProperties: PasswordTokenProperties,
    private val labelMessageFactory: LabelMessageFactory,
    private val getUserByEmailPort: GetUserByEmailPort,
) {
    /**
     * Besides the facade, the sender receives the mail sender, token properties, label message
     * factory and a user lookup by email.
     */
    @Bean
    fun passwordTokenSender() =
        PasswordTokenSender(
            mailSender,
            passwordTokenFacade,
            passwordTokenProperties,
            labelMessageFactory,
            getUserByEmailPort,
        )

    /**
     * The deletion job gets only the facade.
     */
    @Bean
    fun deletePasswordTokensJob() = DeletePasswordTokensJob(passwordTokenFacade)
}
