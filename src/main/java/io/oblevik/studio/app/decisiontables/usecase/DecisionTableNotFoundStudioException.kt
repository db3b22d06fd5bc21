/*
 * Reports a missing decision table as a StudioResourceNotFoundException. The MessageCode and
 * message parameters depend on the lookup key: the code alone, the code with a history event id,
 * or the code with region, version and profile. Each constructor passes a readable message, a
 * message code and an ordered parameter array. The cause-taking constructors and the ofGetHistory
 * factory also keep the underlying exception.
 */
package io.oblevik.studio.app.decisiontables.usecase

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioResourceNotFoundException

class DecisionTableNotFoundStudioException : StudioResourceNotFoundException {
    constructor(code: String) : super(
        "Decision table $code not found.",
        MessageCode.DECISION_TABLE_NOT_FOUND,
        arrayOf<Any>(code),
    )

    /**
     * The parameters are ordered code first and then historyEventId, the reverse of the argument
     * order.
     */
    constructor(historyEventId: Int, code: String) : super(
        "Decision table $code with history event id: $historyEventId not found!",
        MessageCode.DECISION_TABLE_NOT_FOUND_BY_ID,
        arrayOf<Any>(code, historyEventId),
    )

    constructor(historyEventId: Int, code: String, throwable : Throwable) : super(
        "Decision table $code with history event id: $historyEventId not found!",
        MessageCode.DECISION_TABLE_NOT_FOUND_BY_ID,
        arrayOf<Any>(code, historyEventId), throwable
    )

    /**
     * The four parameters follow the order of the message: code, regionCode, versionNumber,
     * profileCode.
     */
    constructor(code: String, regionCode: String, versionNumber: String, profileCode: String) : super(
        "Decision table with code: $code regionCode: $regionCode versionNumber: $versionNumber " +
            "profileCode: $profileCode not found!",
        MessageCode.DECISION_TABLE_NOT_FOUND_BY_REGION_VERSION,
        arrayOf<Any>(code, regionCode, versionNumber, profileCode),
    )

    /**
     * General form used by ofGetHistory, where the caller supplies the message and message code.
     */
    constructor(
        message: String,
        messageCode: MessageCode,
        parameters: Array<Any>,
        cause: Throwable,
    ) : super(message, messageCode, parameters, cause)

    companion object {
        // Reuses DECISION_TABLE_NOT_FOUND with only the code as parameter, unlike the history-id
        // constructors, and keeps the failed call's exception as cause.
        fun ofGetHistory(code: String, exception: Throwable): DecisionTableNotFoundStudioException {
            return DecisionTableNotFoundStudioException(
                "Decision table '$code' has not been found. Unable to get history for nonexistent element",
                MessageCode.DECISION_TABLE_NOT_FOUND,
                arrayOf<Any>(code),
                exception
                )

        }

    }


}
