/*
 * Lists the open work sessions of other users that contain a given function, decision table, flow
 * or domain configuration element. handle first checks that the caller has update rights for that
 * element type. It then resolves the element's region version id and passes it, with the query, to
 * the work-session port. Sessions owned by the current user are dropped before the rest are mapped
 * to owner and session id. Domain elements carry their region version id directly; the other three
 * types give a region header and a profile code, which are then resolved through the region port.
 */
package io.oblevik.studio.app.worksession.usecases

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.region.out.port.GetRegionEvent
import io.oblevik.studio.app.region.out.port.GetRegionPort
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementQuery
import io.oblevik.studio.app.worksession.dto.GetOpenWorkSessionsContainingElementResult
import io.oblevik.studio.app.worksession.out.port.GetOpenWorkSessionsContainingElementPort
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.region.RegionHeader

class GetOpenWorkSessionsContainingElementUseCase(
    private val getOpenWorkSessionsContainingElementPort: GetOpenWorkSessionsContainingElementPort,
    private val getFunctionPort: GetFunctionPort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getFlowPort: GetFlowPort,
    private val getDomainConfigurationElementPort: GetDomainConfigurationElementPort,
    private val getRegionPort: GetRegionPort,
    private val securityProvider: SecurityProvider,
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetOpenWorkSessionsContainingElementQuery, List<GetOpenWorkSessionsContainingElementResult>> {

    override fun handle(input: GetOpenWorkSessionsContainingElementQuery): List<GetOpenWorkSessionsContainingElementResult> {
        // The rights check must come first because for DOMAIN it also validates that profileCode
        // is non-null, and getRegionVersionId then dereferences it with !!; if the order were
        // swapped, a null profile code would surface as a NullPointerException instead of a
        // validation exception.
        checkRights(input)
        val currentUserLogin = securityProvider.currentUserLogin
        // The region version id may be null, for example when the element has no region or no
        // version number matches, and it is handed to toEvent as it is.
        return getOpenWorkSessionsContainingElementPort.handle(input.toEvent(getRegionVersionId(input))).filter {
            // Sessions owned by the caller are removed, so a user never gets their own session
            // back in this list.
            it.owner != currentUserLogin
        }.map {
            GetOpenWorkSessionsContainingElementResult(it.owner, it.workSessionId)
        }
    }

    private fun getRegionVersionId(input: GetOpenWorkSessionsContainingElementQuery): Int? {
        // A domain element's region version id is read straight from the domain configuration
        // port; if that port returns no domainElement, the result is null.
        if (input.type == ElementType.DOMAIN) {
            return getDomainConfigurationElementPort.handle(
                GetDomainConfigurationElementEvent(
                    input.name,
                    input.profileCode!!
                )
            ).domainElement?.regionVersionId
        }
        // DOMAIN has already returned above, so the else branch only throws for types other than
        // the four handled ones.
        val regionAndProfileCode = when (input.type) {
            ElementType.FUNCTION -> studioFunctionRegion(input)
            ElementType.DECISION_TABLE -> decisionTableRegion(input)
            ElementType.FLOW -> flowRegion(input)
            else -> throw UnsupportedOperationException("Unsupported type ${input.type}")
        }
        return getRegionVersionId(regionAndProfileCode)
    }

    /**
     * The method returns null when the element has no region header. Otherwise it loads the region
     * by header code and by the element's own profile code, which must be non-null or !! throws.
     * It then takes the id of the version whose number equals header.version: with header version
     * 3 and versions numbered 1, 2 and 3, it takes the third version's id, and if no number
     * matches it gives null.
     */
    private fun getRegionVersionId(regionAndProfileCode: Pair<RegionHeader?, String?>): Int? {
        val header = regionAndProfileCode.first ?: return null
        return getRegionPort.handle(
            GetRegionEvent(header.code, regionAndProfileCode.second!!)
        ).versions.firstOrNull { it.number == header.version }?.id
    }

    /**
     * This helper and the two below it each pair the fetched element's region header with the
     * element's own profileCode, not the one from the query.
     */
    private fun flowRegion(input: GetOpenWorkSessionsContainingElementQuery): Pair<RegionHeader?, String?> {
        val flow = getFlowPort.handle(GetFlowEvent(input.name, input.profileCode))
        return flow.region to flow.profileCode
    }

    private fun decisionTableRegion(input: GetOpenWorkSessionsContainingElementQuery): Pair<RegionHeader?, String?> {
        val decisionTable = getDecisionTablePort.handle(GetDecisionTableEvent(input.name, input.profileCode))
        return decisionTable.region to decisionTable.profileCode
    }

    private fun studioFunctionRegion(input: GetOpenWorkSessionsContainingElementQuery): Pair<RegionHeader?, String?> {
        val function = getFunctionPort.handle(GetFunctionEvent(input.name, input.profileCode))
        return function.region to function.profileCode
    }

    /**
     * The method throws a validation exception carrying the whole result whenever the validator
     * reports an error.
     */
    private fun validate(query: GetOpenWorkSessionsContainingElementQuery) {
        val result = GetOpenWorkSessionsContainingElementValidator(query).validate()
        if (result.isError()) {
            throw GetOpenWorkSessionsContainingElementValidationException(result)
        }
    }

    /**
     * Each element type is checked against its own update-access rule, using the queried name and
     * profile code.
     */
    private fun checkRights(query: GetOpenWorkSessionsContainingElementQuery) {
        when (query.type) {
            ElementType.FUNCTION -> authorizationFacade.checkUpdateFunctionAccess(query.name, query.profileCode)
            ElementType.DECISION_TABLE -> authorizationFacade.checkUpdateDecisionTableAccess(
                query.name,
                query.profileCode
            )

            ElementType.FLOW -> authorizationFacade.checkUpdateFlowAccess(query.name, query.profileCode)
            // Validation runs before the access check, so the !! below only ever sees a non-null
            // profile code.
            ElementType.DOMAIN -> {
                validate(query)
                authorizationFacade.checkUpdateDomainConfigurationElementAccess(query.name, query.profileCode!!)
            }
        }
    }
}
