/*
 * Outbound port that gives a locale's util-function suggestions as a set, so equal entries
 * collapse.
 */
package io.oblevik.studio.app.suggestions.out.port

import io.oblevik.runtime.builtin.executor.UtilFunctionSuggestion
import java.util.Locale

interface GetUtilSuggestionPort {
  fun handle(locale: Locale): Set<UtilFunctionSuggestion>
}
