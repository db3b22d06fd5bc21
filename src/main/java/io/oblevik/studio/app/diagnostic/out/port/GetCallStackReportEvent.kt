package io.oblevik.studio.app.diagnostic.out.port

/**
 * Identifies one call stack report by its numeric id for GetCallStackReportPort.
 */
class GetCallStackReportEvent(
    val id: Long,
)
