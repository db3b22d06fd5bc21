/*
 * Turns label codes into localized text through a Spring message source. Any lookup failure is
 * logged and replaced with a fixed "unknown label" text in Polish or English.
 */
package io.oblevik.studio.app.common.label

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.common.util.POLISH
import org.springframework.context.support.ReloadableResourceBundleMessageSource
import java.util.Locale

class DefaultLabelMessageFactory(private val labelMessageSource: ReloadableResourceBundleMessageSource) :
    LabelMessageFactory {

    private val logger: KLogger = KotlinLogging.logger {}

    override fun create(code: String, locale: Locale): String = create(code, null, locale)

    override fun create(code: String, parameters: Array<Any>?, locale: Locale): String =
        try {
            // Spring throws NoSuchMessageException for an unknown code, and a null result fails on
            // !!; the catch below handles both.
            labelMessageSource.getMessage(code, parameters, locale)!!
        } catch (e: Exception) {
            logger.error(e) { "Label message translation failed! Returning default message." }
            getDefaultLabelMessage(locale)
        }

    /**
     * Only a locale equal to POLISH gets the Polish fallback text; every other locale gets
     * English.
     */
    private fun getDefaultLabelMessage(locale: Locale): String =
        if (POLISH == locale)
            "Nieznany kod etykiety!"
        else "Unknown label code!"
}
