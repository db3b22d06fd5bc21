package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

/**
 * Each nested grant turns one AuthorizationFacade check into a yes/no answer for the query. A
 * check signals denial by throwing StudioException.
 */
internal class GetAccessInfoUseCase : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    /**
     * Implementations supply the value their check needs. Grants whose check takes no argument use
     * Unit, so the input value is never null and only the check decides.
     */
    interface SingleGrant<T> : Grant {

        val inputValue: (GetAccessInfoQuery) -> T

        val check: (T) -> Unit

        // granted when there is an input value and its check passes without a StudioException
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            // The returns inside let leave toBoolean itself, because let is inline. A null input
            // value falls through to the elvis and yields false without calling the check.
            return inputValue(input)?.let { value ->
                try {
                    check(value)
                    return true
                } catch (e: StudioException) {
                    return false
                }
            } ?: false
        }
    }
    class UpdateTestCasePackageGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name =
            "UpdateTestCasePackage"

        /**
         * The facade check takes no argument, so this grant's answer does not depend on anything
         * in the query.
         */
        override val inputValue: (GetAccessInfoQuery) -> Unit = { Unit }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkUpdateTestCasePackageAccess()
        }
    }

    class DeleteTestCasePackageGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name =
            "DeleteTestCasePackage"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { Unit }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkDeleteTestCasePackageAccess()
        }
    }

    class GetRuntimeTokensGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name =
            "GetRuntimeTokens"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { Unit }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetTokensAccess()
        }
    }

    class DeleteRuntimeTokensGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name =
            "DeleteRuntimeTokens"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { Unit }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkDeleteTokensAccess()
        }
    }

    class CreateRuntimeTokenGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name =
            "CreateRuntimeToken"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { Unit }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkCreateTokenAccess()
        }
    }

    class GetContextTypesGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name =
            "GetContextTypes"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { Unit }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetContextTypesAccess()
        }
    }

    class ClearContextGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        override val name =
            "ClearContext"

        /**
         * The query's profileCode is handed to the check, so the same caller can be granted for
         * one profile code and denied for another.
         */
        override val inputValue = { input: GetAccessInfoQuery -> input.profileCode }

        override val check = authorizationFacade::checkClearContextAccess
    }

    class CreateContextTypeGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        override val name =
            "CreateContextType"

        override val inputValue = GetAccessInfoQuery::profileCode

        override val check = authorizationFacade::checkCreateContextTypeAccess
    }

    class ImportContextGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        override val name =
            "ImportContext"

        override val inputValue = GetAccessInfoQuery::profileCode

        override val check = authorizationFacade::checkImportContextAccess
    }

    class ExportContextGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        override val name =
            "ExportContext"

        override val inputValue = GetAccessInfoQuery::profileCode

        override val check = authorizationFacade::checkExportContextAccess
    }

    class UpdateContextTypeGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        override val name =
            "UpdateContextType"

        override val inputValue = GetAccessInfoQuery::profileCode

        override val check = authorizationFacade::checkUpdateContextTypeAccess
    }

    class DeleteContextTypeGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        override val name =
            "DeleteContextType"

        override val inputValue = GetAccessInfoQuery::profileCode

        override val check = authorizationFacade::checkDeleteContextTypeAccess
    }

    class GetTagsGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name =
            "GetTags"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { Unit }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetTagsAccess()
        }
    }
}
