/*
 * Outbound port checking a function event and returning a ValidateFunctionResult.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ValidateFunctionResult

interface ValidateFunctionPort {
    fun handle(event: ValidateFunctionEvent): ValidateFunctionResult
}
