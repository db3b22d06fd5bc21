/*
 * Rejects a decision table update when existing matrix values are too long for the new column
 * definitions, keeping the cause and passing the table code.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DecisionTableUpdateColumnValueTooLongStudioException(
  decisionTableCode: String,
  cause: Throwable
): StudioException(
    message =
    "Decision table $decisionTableCode " +
            "cannot be updated, because values in matrix are too long for new columns definition",
    messageCode = MessageCode.DECISION_TABLE_UPDATE_COLUMN_VALUE_TOO_LONG,
    parameters = arrayOf(decisionTableCode),
    cause = cause
)
