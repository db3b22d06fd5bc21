/*
 * Dictionary query with a nullable profile code and a locale that defaults to the JVM default
 * locale.
 */
package io.oblevik.studio.app.dictionary.dto

import io.oblevik.studio.app.dictionary.out.GetUserDefinedTypesEvent
import java.util.Locale

class GetDictionaryQuery(
  val profileCode: String?,
  val locale: Locale = Locale.getDefault()
) {

  /**
   * Only the profile code goes into the event, and the locale stays on the query.
   */
  fun toEvent(): GetUserDefinedTypesEvent {
    return GetUserDefinedTypesEvent(profileCode)
  }

}
