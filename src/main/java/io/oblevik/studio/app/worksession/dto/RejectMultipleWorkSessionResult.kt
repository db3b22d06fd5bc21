/*
 * Groups the per-session rejection outcomes of a batch rejection into one result.
 */
package io.oblevik.studio.app.worksession.dto

data class RejectMultipleWorkSessionResult(val sessions: List<RejectWorkSessionResult>)
