/*
 * Locales the studio serves; POLISH is built from the bare language code, with no country.
 */
package io.oblevik.studio.common.util

import java.util.Locale

val POLISH: Locale = Locale("pl")

val SERVICED_LANGUAGES: List<Locale> = listOf(POLISH, Locale.ENGLISH)
