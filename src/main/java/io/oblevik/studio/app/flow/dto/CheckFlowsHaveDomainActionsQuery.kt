/*
 * Input for a domain-action check: flow codes plus an optional profile code.
 */
package io.oblevik.studio.app.flow.dto

data class CheckFlowsHaveDomainActionsQuery(
    val codes: List<String>,
    val profileCode: String?,
)
