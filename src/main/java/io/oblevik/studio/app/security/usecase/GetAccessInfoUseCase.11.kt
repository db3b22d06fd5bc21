package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

class GetAccessInfoUseCase() : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    /**
     * A named permission tested against a query; toBoolean turns a throwing check into a yes/no
     * answer.
     */
    interface Grant {
        val name: String
        fun toBoolean(input: GetAccessInfoQuery): Boolean
    }

    interface SingleGrant<T> : Grant {

        val inputValue: (GetAccessInfoQuery) -> T?

        val check: (T) -> Unit

        // Not granted when the input value is missing or the check throws a StudioException
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            val value = inputValue.invoke(input) ?: return false
            // Only a StudioException means "not granted"; any other exception thrown by the check
            // propagates out of toBoolean.
            return try {
                check.invoke(value)
                true
            } catch (e: StudioException) {
                false
            }
        }

    }

    /**
     * For grants whose check accepts a missing value itself; nullability comes from T, not from
     * the interface.
     */
    interface OptionalSingleGrant<T> : Grant {

        val inputValue: (GetAccessInfoQuery) -> T

        val check: (T) -> Unit

        // The input value is passed to the check even when it is missing
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            return try {
                check.invoke(inputValue.invoke(input))
                true
            } catch (e: StudioException) {
                false
            }
        }

    }

    interface PairGrant<T, V> : Grant {

        val inputValue: (GetAccessInfoQuery) -> Pair<T?, V?>

        val check: (T, V) -> Unit

        /**
         * Not granted when either the domain path or the profile code is missing; the check runs
         * only when both are present.
         */
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            val pair = inputValue.invoke(input)
            val firstArg = pair.first ?: return false
            val secondArg = pair.second ?: return false
            return try {
                check.invoke(firstArg, secondArg)
                true
            } catch (e: StudioException) {
                false
            }
        }

    }

    class UpdateDomainConfigurationElementGrant(val authorizationFacade: AuthorizationFacade) :
        PairGrant<String, String> {
        override val name = "UpdateDomainConfigurationElement"

        /**
         * The path goes first and the profile code second, matching the order of the check's
         * parameters.
         */
        override val inputValue: (GetAccessInfoQuery) -> Pair<String?, String?> = { Pair(it.domainPath, it.profileCode) }

        override val check = { path: String, profileCode: String ->
            authorizationFacade.checkUpdateDomainConfigurationElementAccess(path, profileCode)
        }

    }

    class GetDomainConfigurationAttributeTreeGrant(val authorizationFacade: AuthorizationFacade) :
        SingleGrant<String> {

        override val name = "GetDomainConfigurationAttributeTree"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String) -> Unit = { authorizationFacade.checkGetDomainConfigurationAttributeTreeAccess(it) }

    }

    class GetDomainConfigurationCollectionDetailsGrant(val authorizationFacade: AuthorizationFacade) :
        SingleGrant<String> {

        override val name = "GetDomainConfigurationCollectionDetails"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String) -> Unit =
            { authorizationFacade.checkGetDomainConfigurationCollectionDetailsAccess(it) }

    }

    class GetDomainConfigurationElementDetailsGrant(val authorizationFacade: AuthorizationFacade) :
        PairGrant<String, String> {

        override val name = "GetDomainConfigurationElementDetails"

        override val inputValue: (GetAccessInfoQuery) -> Pair<String?, String?> = { Pair(it.domainPath, it.profileCode) }

        override val check: (String, String) -> Unit = { path, profileCode ->
            authorizationFacade.checkGetDomainConfigurationElementDetailsAccess(path, profileCode)
        }

    }

    class AccessProfilerGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {

        override val name = "AccessProfiler"

        /**
         * Returns Unit, which is never null, so SingleGrant always runs the profiler check and the
         * query's fields play no part.
         */
        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = { authorizationFacade.checkProfilerAccess() }

    }


    /**
     * T is String?, so a missing profile code still reaches the facade check instead of
     * short-circuiting to false.
     */
    class GetFlowsGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {

        override val name = "GetFlows"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String?) -> Unit = { authorizationFacade.checkGetFlowsAccess(it) }

    }

    class CreateFlowGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {

        override val name = "CreateFlow"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String?) -> Unit = { authorizationFacade.checkCreateFlowAccess(it) }

    }

    class ImportFlowsGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {

        override val name = "ImportFlows"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String?) -> Unit = { authorizationFacade.checkImportFlowsAccess(it) }

    }

    class ExportFlowsGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {

        override val name = "ExportFlows"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String?) -> Unit = { authorizationFacade.checkExportFlowsAccess(it) }

    }

    /**
     * Unlike the flow grants, a missing profile code here yields "not granted" without consulting
     * the facade.
     */
    class DetachFromProfileGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {

        override val name = "DetachFromProfile"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String) -> Unit = { authorizationFacade.checkDetachFromProfileAccess(it) }

    }

}
