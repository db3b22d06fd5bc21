/*
 * Outbound port validating several function codes for export, returning a result object.
 */
package io.oblevik.studio.app.function.out.port

import io.oblevik.studio.app.function.dto.ValidateExportManyFunctionResult

interface ValidateExportManyFunctionPort {
    fun handle(event: ValidateExportManyFunctionEvent): ValidateExportManyFunctionResult
}
