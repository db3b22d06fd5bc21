package io.oblevik.studio.app.common.excel

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

/** Wyjątek wskazujący wartość, którą Excel mógłby zinterpretować jako formułę */
class ForbiddenExportCellValueException(value: String) : StudioException(
    "Forbidden exported value: $value. Value cannot starts with ${ExcelCellValidator.FORBIDDEN_PREFIXES}",
    MessageCode.FORBIDDEN_EXPORT_VALUE,
    value
)
