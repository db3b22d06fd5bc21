/*
 * Holds the set of flow codes returned by a domain-action check.
 */
package io.oblevik.studio.app.flow.dto

data class CheckFlowsHaveDomainActionsResult(val codes: Set<String>)
