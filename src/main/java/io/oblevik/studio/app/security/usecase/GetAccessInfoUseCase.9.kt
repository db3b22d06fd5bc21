package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

/**
 * Each nested grant pairs a name with one facade check on the query's profile code. It reports the
 * outcome as a boolean instead of letting the check's exception through.
 */
class GetAccessInfoUseCase : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {
    // Denies access when the input value is missing; otherwise access is granted unless the check throws.
    interface SingleGrant<T> : Grant {
        val inputValue: (GetAccessInfoQuery) -> T?
        val check: (T) -> Unit

        override fun toBoolean(input: GetAccessInfoQuery) =
            inputValue(input)?.let {
                try {
                    check(it)
                    true
                } catch (e: StudioException) {
                    false
                }
            } ?: false
    }

    // Passes the input value to the check even when it is missing.
    interface OptionalSingleGrant<T> : Grant {
        val inputValue: (GetAccessInfoQuery) -> T?
        val check: (T?) -> Unit

        override fun toBoolean(input: GetAccessInfoQuery) =
            try {
                // A null profile code is passed straight to the facade check here. Whether that
                // grants or denies is decided by the facade, not by this grant.
                check(inputValue(input))
                true
            } catch (e: StudioException) {
                false
            }
    }

    /**
     * The domain-type and domain-definition grants require a profile code. Without one they report
     * false.
     */
    class CreateDomainTypeGrant(
        val authorizationFacade: AuthorizationFacade,
    ) : SingleGrant<String> {
        override val name = "CreateDomainType"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String ->
            authorizationFacade.checkCreateDomainTypeAccess(profileCode)
        }
    }

    class DeleteDomainTypeGrant(
        val authorizationFacade: AuthorizationFacade,
    ) : SingleGrant<String> {
        override val name = "DeleteDomainType"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String ->
            authorizationFacade.checkDeleteDomainTypeAccess(profileCode)
        }
    }

    class UpdateDomainTypeGrant(
        val authorizationFacade: AuthorizationFacade,
    ) : SingleGrant<String> {
        override val name = "UpdateDomainType"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String ->
            authorizationFacade.checkUpdateDomainTypeAccess(profileCode)
        }
    }

    class ImportDomainDefinitionGrant(
        val authorizationFacade: AuthorizationFacade,
    ) : SingleGrant<String> {
        override val name = "ImportDomainDefinition"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String ->
            authorizationFacade.checkImportDomainDefinitionAccess(profileCode)
        }
    }

    class VerifyImportDomainDefinitionGrant(
        val authorizationFacade: AuthorizationFacade,
    ) : SingleGrant<String> {
        override val name = "VerifyImportDomainDefinition"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String ->
            authorizationFacade.checkVerifyImportDomainDefinitionAccess(profileCode)
        }
    }

    /**
     * The function grants and the decision-table export grant still run their check when the
     * profile code is null.
     */
    class ExtractFunctionsGrant(
        val authorizationFacade: AuthorizationFacade,
    ): OptionalSingleGrant<String> {
        override val name: String = "ExtractFunctions"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        /**
         * The parameter must stay String? so that this lambda matches check: (T?) -> Unit. A
         * String parameter would not be a valid override.
         */
        override val check = { profileCode: String? ->
            authorizationFacade.checkExtractFunctionsAccess(profileCode)
        }
    }

    class GetFunctionsGrant(
        val authorizationFacade: AuthorizationFacade,
    ): OptionalSingleGrant<String> {
        override val name: String = "GetFunctions"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String? ->
            authorizationFacade.checkGetFunctionsAccess(profileCode)
        }
    }

    class ImportFunctionsGrant(
        val authorizationFacade: AuthorizationFacade,
    ): OptionalSingleGrant<String> {
        override val name: String = "ImportFunctions"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String? ->
            authorizationFacade.checkImportFunctionsAccess(profileCode)
        }
    }

    class ExportFunctionsGrant(
        val authorizationFacade: AuthorizationFacade,
    ): OptionalSingleGrant<String> {
        override val name: String = "ExportFunctions"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String? ->
            authorizationFacade.checkExportFunctionsAccess(profileCode)
        }
    }

    class CompareWithExtractFunctionsGrant(
        val authorizationFacade: AuthorizationFacade,
    ): OptionalSingleGrant<String> {
        override val name: String = "CompareWithExtractFunctions"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String? ->
            authorizationFacade.checkCompareWithExtractFunctionsAccess(profileCode)
        }
    }

    class CreateFunctionGrant(
        val authorizationFacade: AuthorizationFacade,
    ) : OptionalSingleGrant<String> {
        override val name: String = "CreateFunction"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String? ->
            authorizationFacade.checkCreateFunctionAccess(profileCode)
        }
    }

    class ExportDecisionTablesGrant(
        val authorizationFacade: AuthorizationFacade,
    ): OptionalSingleGrant<String> {
        override val name: String = "ExportDecisionTables"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String? ->
            authorizationFacade.checkExportDecisionTablesAccess(profileCode)
        }
    }
}
