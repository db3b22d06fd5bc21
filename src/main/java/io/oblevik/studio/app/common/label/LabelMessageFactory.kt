/*
 * Resolves label codes to text, with optional message parameters. The locale defaults to the
 * current thread's LocaleContextHolder locale, read anew on each call.
 */
package io.oblevik.studio.app.common.label

import org.springframework.context.i18n.LocaleContextHolder
import java.util.Locale

interface LabelMessageFactory {
    fun create(code: String, locale: Locale = LocaleContextHolder.getLocale()): String
    fun create(code: String, parameters: Array<Any>?, locale: Locale = LocaleContextHolder.getLocale()): String
}
