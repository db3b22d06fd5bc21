/*
 * Registers the message source that reads error message codes from classpath bundles, and wraps it
 * in the LocalizedMessageFactory bean that the exception handler uses.
 */
package io.oblevik.studio.app.errorhandling

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.support.ReloadableResourceBundleMessageSource

@Configuration
class ErrorHandlingConfiguration {
    @Bean
    fun localizedErrorMessageFactory(
        messageCodesMessageSource: ReloadableResourceBundleMessageSource
    ) = LocalizedMessageFactory(messageCodesMessageSource)

    @Bean
    fun messageCodesMessageSource(): ReloadableResourceBundleMessageSource =
        ReloadableResourceBundleMessageSource().apply {
            // The basename resolves message_codes.properties and its locale variants on the
            // classpath; UTF-8 lets these files hold non-ASCII text.
            setBasename("classpath:message_codes")
            setDefaultEncoding(Charsets.UTF_8.name())
        }
}
