/*
 * Reports a named Excel sheet that was not found and passes the sheet name as the only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class SheetNotFoundException(sheetName: String) : StudioException(
    message = "Sheet $sheetName not found",
    messageCode = MessageCode.EXCEL_SHEET_NOT_FOUND,
    parameters = arrayOf(sheetName)
)
