/*
 * Holds a timestamp range for requesting CPU usage records.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetCpuUsagesQuery(
    val timestampFrom: LocalDateTime,
    val timestampTo: LocalDateTime,
)
