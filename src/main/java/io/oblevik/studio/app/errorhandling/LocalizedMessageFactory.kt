/*
 * Resolves a MessageCode to text for a locale by looking up its translationCode in a Spring
 * resource-bundle message source, optionally filling placeholders from parameters. Both public
 * overloads pass their lookup as a lambda to one private wrapper, which returns a fixed fallback
 * sentence if the key is missing.
 */
package io.oblevik.studio.app.errorhandling

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.common.util.POLISH
import java.util.Locale
import org.springframework.context.NoSuchMessageException
import org.springframework.context.support.ReloadableResourceBundleMessageSource

class LocalizedMessageFactory(private val messageCodesMessageSource: ReloadableResourceBundleMessageSource) {
    private val logger = KotlinLogging.logger {}

    fun create(messageCode: MessageCode, locale: Locale) = create(locale) { getMessageTranslation(locale, messageCode) }

    fun create(messageCode: MessageCode, parameters: Array<out Any?>?, locale: Locale) =
        create(locale) { getMessageTranslation(locale, messageCode, parameters) }

    /**
     * Only NoSuchMessageException is caught and logged; any other exception from the lookup
     * propagates to the caller.
     */
    private fun create(locale: Locale, getMessageTranslation: () -> String): String {
        return try {
            getMessageTranslation()
        } catch (e: NoSuchMessageException) {
            logger.error(e) { "Error message translation failed! Returning default message." }
            getDefaultErrorMessage(locale)
        }
    }

    private fun getMessageTranslation(locale: Locale, messageCode: MessageCode, parameters: Array<out Any?>? = null): String =
        messageCodesMessageSource.getMessage(messageCode.translationCode, parameters, locale)

    /**
     * Locale equality compares every field, so a Polish locale whose country or variant differs
     * from POLISH gets the English text.
     */
    private fun getDefaultErrorMessage(locale: Locale) =
        if (POLISH == locale) "Wystąpił nieznany błąd!" else "Unknown error occurred!"
}
