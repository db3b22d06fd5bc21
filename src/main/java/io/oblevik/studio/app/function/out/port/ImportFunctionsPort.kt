/*
 * Outbound port that imports an event's functions and returns a zip import result.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ImportMultipleFunctionsZipResult

interface ImportFunctionsPort {
    fun handle(event: ImportFunctionsEvent): ImportMultipleFunctionsZipResult
}
