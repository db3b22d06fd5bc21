package io.oblevik.studio.app.flow.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.flow.dto.CheckFlowsHaveDomainActionsQuery
import io.oblevik.studio.app.flow.dto.CheckFlowsHaveDomainActionsResult
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.flow.usecase.validation.FlowValidation
import io.oblevik.studio.app.security.AuthorizationFacade

/**
 * Use case that checks if multiple flows have domain actions configured.
 *
 * This use case retrieves flows by their codes and verifies domain action configuration of their
 * bodies. It only returns codes for flows that have domain actions configured.
 */
class CheckFlowsHaveDomainActionsUseCase(
    private val getFlowPort: GetFlowPort,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<CheckFlowsHaveDomainActionsQuery, CheckFlowsHaveDomainActionsResult> {
    /**
     * Checks multiple flows for domain actions configuration.
     *
     * For each flow code provided in the input, this method retrieves the flow and analyzes its body
     * to determine if it has domain actions configured.
     *
     * @param input CheckFlowsHaveDomainActionsQuery containing the flow codes to check
     * @return CheckFlowsHaveDomainActionsResult containing only the codes of flows that have domain
     *   actions
     */
    override fun handle(
        input: CheckFlowsHaveDomainActionsQuery
    ): CheckFlowsHaveDomainActionsResult {
        // Access is checked once for the profile before any flow is loaded, so a denied caller
        // causes no lookups.
        this.authorizationFacade.checkGetFlowsAccess(input.profileCode)
        // Every code triggers its own flow lookup, duplicates included. The set collapses repeated
        // codes and keeps first-seen order. An empty code list gives an empty result.
        val codes =
            input.codes
                .filter { code -> hasConfiguredDomainAction(code, input.profileCode) }
                .toSet()
        return CheckFlowsHaveDomainActionsResult(codes)
    }

    /**
     * Checks if a single flow has domain actions configured.
     *
     * Retrieves the flow from the port and analyzes its body using FlowValidation.
     *
     * @param flowCode The code of the flow to check
     * @param profileCode The profile code to use for flow retrieval
     * @return true if domain actions are configured, false otherwise or when the flow has no body
     */
    private fun hasConfiguredDomainAction(flowCode: String, profileCode: String?): Boolean {
        val flowBody = getFlowPort.handle(GetFlowEvent(flowCode, profileCode)).body
        // A flow with no body counts as having no configured domain action.
        return flowBody?.let { FlowValidation.hasConfiguredDomainAction(it) } ?: false
    }
}
