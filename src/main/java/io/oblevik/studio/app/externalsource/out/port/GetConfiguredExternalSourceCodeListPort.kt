/*
 * Outbound port that returns the configured external source codes, as strings, for a dictionary
 * event.
 */
package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.app.dictionary.usecases.GetConfiguredExternalSourceCodeListEvent

interface GetConfiguredExternalSourceCodeListPort {

    fun handle(event: GetConfiguredExternalSourceCodeListEvent): List<String>

}
