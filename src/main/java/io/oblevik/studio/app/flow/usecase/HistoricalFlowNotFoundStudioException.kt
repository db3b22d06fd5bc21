/*
 * Not-found error for a historical flow version; it passes the code and eventId in the message and
 * the eventId as the identifier.
 */
package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioResourceNotFoundException

class HistoricalFlowNotFoundStudioException(
    code: String,
    eventId: Int
) :
    StudioResourceNotFoundException(
        "Historical flow with name $code and eventId $eventId not found",
        MessageCode.HISTORICAL_FLOW_NOT_FOUND,
        eventId
    )
