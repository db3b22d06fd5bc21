package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

// Holds the nested SingleGrant interface and a set of grant classes that each
// check one user or role permission through the AuthorizationFacade.
class GetAccessInfoUseCase : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    /**
     * T is bounded by Any so that null from inputValue can only mean "no value" and never a real
     * input.
     */
    interface SingleGrant<T : Any> : Grant {
        /**
         * A null result means the query holds nothing to check, so toBoolean returns false without
         * calling check.
         */
        val inputValue: (GetAccessInfoQuery) -> T?
        val check: (T) -> Unit

        // Granted only when the query yields a value and the check passes without a StudioException.
        override fun toBoolean(input: GetAccessInfoQuery): Boolean =
            inputValue(input)?.let {
                // Only StudioException counts as a denial; any other exception thrown by check
                // escapes toBoolean and reaches the caller.
                try {
                    check(it)
                    true
                } catch (e: StudioException) {
                    // The exception is not rethrown or logged here, so the caller sees only false.
                    false
                }
            } ?: false
    }

    /**
     * Each grant below has this same shape and differs only in its name and the facade method it
     * calls.
     */
    class GetUsersGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "GetUsers"

        /**
         * Unit is never null, so check always runs; this permission does not depend on anything in
         * the query.
         */
        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        /**
         * The facade call is expected to throw StudioException when access is denied and to return
         * normally when granted.
         */
        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetUsersAccess()
        }
    }

    class GetUserGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "GetUser"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetUserAccess()
        }
    }

    class CreateUserGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "CreateUser"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkCreateUserAccess()
        }
    }

    class UpdateUserGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "UpdateUser"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkUpdateUserAccess()
        }
    }

    class DeleteUserGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "DeleteUser"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkDeleteUserAccess()
        }
    }

    class ChangeUserPasswordGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "ChangeUserPassword"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkChangeUserPasswordAccess()
        }
    }

    class ImportUsersGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "ImportUsers"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkImportUsersAccess()
        }
    }

    class ExportUsersGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "ExportUsers"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkExportUsersAccess()
        }
    }

    class GetUserLoginHistoryGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "GetUserLoginHistory"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetUserLoginHistoryAccess()
        }
    }

    class GetGrantsGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "GetGrants"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetGrantsAccess()
        }
    }

    class GetRolesGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "GetRoles"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetRolesAccess()
        }
    }

    class CreateRoleGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "CreateRole"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkCreateRoleAccess()
        }
    }
}
