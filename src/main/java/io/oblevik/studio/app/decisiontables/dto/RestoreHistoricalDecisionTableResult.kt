/*
 * Wraps only a Status and, unlike the rename and update results, offers no shared SUCCESS
 * instance.
 */
package io.oblevik.studio.app.decisiontables.dto

import io.oblevik.studio.app.common.Status

data class RestoreHistoricalDecisionTableResult(val status: Status)
