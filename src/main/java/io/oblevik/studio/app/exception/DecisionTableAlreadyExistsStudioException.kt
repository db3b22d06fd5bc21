/*
 * Reports a decision table code that already exists; both constructors give the same message,
 * message code and parameter, and differ only in whether a cause is kept.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DecisionTableAlreadyExistsStudioException : StudioException {

  constructor(decisionTableCode: String): super(
    message = "Decision table $decisionTableCode already exists",
    messageCode = MessageCode.DECISION_TABLE_ALREADY_EXISTS,
    parameters = arrayOf(decisionTableCode)
  )

  /**
   * Use this form to keep the originating failure as cause.
   */
  constructor(decisionTableCode: String, cause: Throwable): super(
    message = "Decision table $decisionTableCode already exists",
    messageCode = MessageCode.DECISION_TABLE_ALREADY_EXISTS,
    parameters = arrayOf(decisionTableCode),
    cause = cause
  )
}
