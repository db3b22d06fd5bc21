package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

class GetAccessInfoUseCase(
        val authorizationFacade : AuthorizationFacade
): UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    fun access(name: String, input: GetAccessInfoQuery): Boolean {
        // Names are compared exactly and are case-sensitive. If several grants share a name, only
        // the first one is consulted. An unknown name gives false rather than an error.
        return grants.firstOrNull {
            it.name == name
        }?.toBoolean(input) ?: false
    }

    /**
     * Maps a name from the query to a yes/no access answer for that query.
     */
    interface Grant {

        val name : String

        fun toBoolean(input : GetAccessInfoQuery) : Boolean

    }

    // Grant checked against a single value taken from the query; a missing value or a failed check denies access
    interface SingleGrant<T> : Grant {

        /**
         * A null value means the query lacks the field this grant needs. Access is then denied
         * without calling the facade.
         */
        val inputValue: (input: GetAccessInfoQuery) -> T?

        val check: (param: T) -> Unit

        override fun toBoolean(input: GetAccessInfoQuery) : Boolean {
            val value = inputValue(input)
            return if (value == null) {
                false
            } else {
                try {
                    // The check reports a denial only by throwing a StudioException, which becomes
                    // false here. Any other exception is not caught and reaches the caller.
                    check(value)
                    true
                } catch (e: StudioException) {
                    false
                }
            }
        }
    }

    // Grant checked against two values taken from the query; either value missing or a failed check denies access
    interface PairGrant<T, V> : Grant {

        /**
         * Each half of the pair may be null on its own, and either one being null denies access.
         */
        val inputValue: (input: GetAccessInfoQuery) -> Pair<T?, V?>

        val check: (param1: T, param2: V) -> Unit

        override fun toBoolean(input: GetAccessInfoQuery) : Boolean {
            val value = inputValue(input)

            return if (value.first == null) {
                false
            } else if (value.second == null) {
                false
            } else {
                try {
                    // Both values were tested for null just above, so these assertions cannot
                    // throw.
                    check(value.first!!, value.second!!)
                    true
                } catch (e: StudioException) {
                    false
                }
            }
        }
    }

    class GetDomainConfigurationTreeGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "GetDomainConfigurationTree"

        override val inputValue = { input : GetAccessInfoQuery -> input.profileCode }

        override val check = { profileCode : String -> authorizationFacade.checkGetDomainConfigurationTreeAccess(profileCode) }
    }

    class ExportDomainConfigurationGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "ExportDomainConfiguration"

        override val inputValue = { input : GetAccessInfoQuery -> input.profileCode }

        override val check = { profileCode : String -> authorizationFacade.checkExportDomainConfigurationAccess(profileCode) }
    }

    class ImportDomainConfigurationGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "ImportDomainConfiguration"

        override val inputValue = { input : GetAccessInfoQuery -> input.profileCode }

        override val check = { profileCode : String -> authorizationFacade.checkImportDomainConfigurationAccess(profileCode)  }
    }

    class VerifyImportDomainConfigurationGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "VerifyImportDomainConfiguration"

        override val inputValue = { input : GetAccessInfoQuery -> input.profileCode }

        /**
         * This uses the same facade check as ImportDomainConfiguration, so both names always give
         * the same answer for a profile.
         */
        override val check = { profileCode : String -> authorizationFacade.checkImportDomainConfigurationAccess(profileCode)  }
    }

    class CreateDomainConfigurationElementHeaderGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "CreateDomainConfigurationElementHeader"

        override val inputValue = { input : GetAccessInfoQuery -> input.profileCode }

        override val check = { profileCode : String -> authorizationFacade.checkCreateDomainConfigurationElementHeaderAccess(profileCode) }
    }

    class CreateDomainConfigurationElementReferenceGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "CreateDomainConfigurationElementReference"

        override val inputValue = { input : GetAccessInfoQuery -> input.profileCode }

        override val check = { profileCode : String -> authorizationFacade.checkCreateDomainConfigurationElementReferenceAccess(profileCode) }
    }

    class CloneDomainConfigurationElementGrant(val authorizationFacade: AuthorizationFacade) : PairGrant<String, String> {
        override val name = "CloneDomainConfigurationElement"

        /**
         * The order is domain path first and profile code second. The check receives its arguments
         * in this same order.
         */
        override val inputValue = { input : GetAccessInfoQuery -> Pair(input.domainPath, input.profileCode) }

        override val check = { path : String, profileCode: String -> authorizationFacade.checkCloneDomainConfigurationElementAccess(path, profileCode) }
    }

    class DeleteDomainConfigurationGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "DeleteDomainConfiguration"

        override val inputValue = { input : GetAccessInfoQuery -> input.profileCode }

        /**
         * This answers with the shallow-delete check for the profile.
         */
        override val check = { profileCode: String -> authorizationFacade.checkShallowDeleteDomainConfigurationAccess(profileCode) }
    }

    class DeleteDomainConfigurationElementGrant(val authorizationFacade: AuthorizationFacade) : PairGrant<String, String> {
        override val name = "DeleteDomainConfigurationElement"

        override val inputValue = { input : GetAccessInfoQuery -> Pair(input.domainPath, input.profileCode) }

        override val check = { path : String, profileCode: String -> authorizationFacade.checkDeleteDomainConfigurationElementAccess(path, profileCode) }
    }

    class UpdateDomainConfigurationElementHeaderGrant(val authorizationFacade: AuthorizationFacade) : PairGrant<String, String> {
        override val name = "UpdateDomainConfigurationElementHeader"

        override val inputValue = { input : GetAccessInfoQuery -> Pair(input.domainPath, input.profileCode) }

        override val check = { path : String, profileCode: String -> authorizationFacade.checkUpdateDomainConfigurationElementHeaderAccess(path, profileCode) }
    }
}
