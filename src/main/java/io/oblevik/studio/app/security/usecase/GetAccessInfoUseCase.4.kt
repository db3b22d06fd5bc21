package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

/**
 * Each grant pairs a name with a facade check; toBoolean reports whether that check passes for the
 * given query.
 */
class GetAccessInfoUseCase : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    // A missing input value means no access.
    interface SingleGrant<T> : Grant {
        val inputValue: (GetAccessInfoQuery) -> T
        /**
         * A check denies access by throwing StudioException; returning normally means granted.
         */
        val check: (T) -> Unit

        /**
         * Only a StudioException from the check counts as a denial; any other exception escapes
         * toBoolean. When inputValue gives null, let is skipped and the result is null, which the
         * trailing "== true" turns into false.
         */
        override fun toBoolean(input: GetAccessInfoQuery) = inputValue(input)?.let {
            try {
                check(it)
                true
            } catch (e: StudioException) {
                false
            }
        } == true
    }

    // Passes the input value to the check even when it is missing.
    interface OptionalSingleGrant<T> : Grant {
        val inputValue: (GetAccessInfoQuery) -> T
        val check: (T?) -> Unit

        /**
         * As in SingleGrant, only a StudioException becomes false; other exceptions propagate to
         * the caller.
         */
        override fun toBoolean(input: GetAccessInfoQuery) = try {
            check(inputValue(input))
            true
        } catch (e: StudioException) {
            false
        }
    }

    class ChangeUserVersionGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "ChangeUserVersion"
        override val inputValue: (GetAccessInfoQuery) -> String = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkChangeUserVersionAccess
    }

    class RestoreSystemVersion(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "RestoreSystemVersion"
        override val inputValue: (GetAccessInfoQuery) -> String = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkRestoreSystemVersionAccess
    }

    /**
     * Uses OptionalSingleGrant, so the facade check runs even when the query carries no profile
     * code, instead of being denied outright.
     */
    class CompareWithExtractDecisionTablesGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String> {
        override val name = "CompareWithExtractDecisionTables"
        override val inputValue: (GetAccessInfoQuery) -> String = GetAccessInfoQuery::profileCode
        override val check: (String?) -> Unit = authorizationFacade::checkCompareWithExtractDecisionTablesAccess
    }

    class DecodeLicenseGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "DecodeLicense"
        /**
         * The lambda returns Unit, which is never null, so SingleGrant always runs the check for
         * grants that take no input from the query.
         */
        override val inputValue = { _: GetAccessInfoQuery -> }
        override val check : (Unit) -> Unit = { authorizationFacade.checkDecodeLicenseAccess() }
    }

    class ClearDomainDefinitionGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "ClearDomainDefinition"
        override val inputValue: (GetAccessInfoQuery) -> String = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkClearDomainDefinitionAccess
    }

    class GetDomainDefinitionGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "GetDomainDefinition"
        override val inputValue: (GetAccessInfoQuery) -> String = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkGetDomainDefinitionAccess
    }

    class ExportDomainDefinitionGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "ExportDomainDefinition"
        override val inputValue: (GetAccessInfoQuery) -> String = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkExportDomainDefinitionAccess
    }

    class GetLicensesGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "GetLicenses"
        override val inputValue = { _: GetAccessInfoQuery -> }
        override val check : (Unit) -> Unit = { authorizationFacade.checkGetLicensesAccess() }
    }

    class DeleteLicenseGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "DeleteLicense"
        override val inputValue = { _: GetAccessInfoQuery -> }
        override val check : (Unit) -> Unit = { authorizationFacade.checkDeleteLicenseAccess() }
    }

    class CreateLicenseGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "CreateLicense"
        override val inputValue = { _: GetAccessInfoQuery -> }
        override val check : (Unit) -> Unit = { authorizationFacade.checkCreateLicenseAccess() }
    }

    class DeleteProfileGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "DeleteProfile"
        override val inputValue = { _: GetAccessInfoQuery -> }
        override val check : (Unit) -> Unit = { authorizationFacade.checkDeleteProfileAccess() }
    }
}
