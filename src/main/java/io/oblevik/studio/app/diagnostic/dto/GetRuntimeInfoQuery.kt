/*
 * Optional time range for runtime info, with both bounds defaulting to null.
 */
package io.oblevik.studio.app.diagnostic.dto

import java.time.LocalDateTime

class GetRuntimeInfoQuery(val timestampFrom: LocalDateTime? = null, val timestampTo: LocalDateTime? = null)
