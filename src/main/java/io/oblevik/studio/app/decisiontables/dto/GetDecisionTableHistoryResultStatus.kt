/*
 * Lists the statuses a history result can carry; each name must equal a domain status name for
 * conversion to succeed.
 */
package io.oblevik.studio.app.decisiontables.dto

enum class GetDecisionTableHistoryResultStatus {
    OPEN, REJECTED, PUBLISHED
}
