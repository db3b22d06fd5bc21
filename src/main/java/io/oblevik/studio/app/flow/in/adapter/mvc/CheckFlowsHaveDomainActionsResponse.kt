/*
 * Builds the response from a query result by stripping the prefix from every code with
 * FlowPrefix.withoutPrefix.
 */
package io.oblevik.studio.app.flow.`in`.adapter.mvc

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.flow.dto.CheckFlowsHaveDomainActionsResult

data class CheckFlowsHaveDomainActionsResponse(val codes: Set<String>) {
    companion object {
        /**
         * Codes that become equal after stripping collapse into one set entry.
         */
        fun from(result: CheckFlowsHaveDomainActionsResult) =
            CheckFlowsHaveDomainActionsResponse(codes = result.codes.map(FlowPrefix::withoutPrefix).toSet())
    }
}
