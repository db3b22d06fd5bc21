/*
 * Not-found error for functions with three kinds of lookup, each constructor choosing its own
 * message code and parameter order.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class FunctionNotFoundStudioException : StudioResourceNotFoundException {

  constructor(code: String) : super(
      message = "Function with code: $code not found!",
      messageCode = MessageCode.FUNCTION_NOT_FOUND,
      parameters = arrayOf(code)
  )

  /**
   * Parameters put the code before the history event id, the reverse of the argument order.
   */
  constructor(historyEventId: Int, code: String) : super(
      message = "Function $code with historyEventId: $historyEventId not found!",
      messageCode = MessageCode.FUNCTION_NOT_FOUND_BY_HISTORY_EVENT_ID,
      parameters = arrayOf(code, historyEventId)
  )
  /**
   * Lookup scoped to region, version and profile; all four values become parameters in argument
   * order.
   */
  constructor(code: String,  regionCode:String, versionNumber: String, profileCode: String) : super(
      message = "Function with code: $code regionCode: $regionCode versionNumber: $versionNumber profileCode: $profileCode not found!",
      messageCode = MessageCode.FUNCTION_NOT_FOUND_BY_REGION_VERSION,
      parameters = arrayOf(code, regionCode,versionNumber,profileCode)
  )
}
