/*
 * Not-found error for a diagnostic call stack report by numeric id, passed unformatted as the sole
 * parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DiagnosticCallStackReportNotFoundStudioException (id: Long)  : StudioResourceNotFoundException(
      message = "Diagnostic callstack report with id: $id not found!",
      messageCode = MessageCode.DIAGNOSTIC_CALL_STACK_REPORT_NOT_FOUND,
      parameters = arrayOf(id)
  )
