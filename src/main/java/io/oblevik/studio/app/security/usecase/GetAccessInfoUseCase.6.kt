package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

class GetAccessInfoUseCase : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    // Granted when the input value is present and its check throws no StudioException.
    interface SingleGrant<T> : Grant {
        val inputValue: (GetAccessInfoQuery) -> T?
        val check: (T) -> Unit

        /**
         * The result comes from the check succeeding or failing; any value the check could return
         * is discarded because its type is Unit.
         */
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            // A null input value denies the grant without running the check, so a check never
            // receives null.
            val value = inputValue(input) ?: return false
            return try {
                check(value)
                true
            } catch (_: StudioException) {
                false
            }
        }
    }

    /**
     * Each grant holds its own facade reference, and the check runs on every toBoolean call, so
     * the answer reflects the facade's state at that moment.
     */
    class UpdateRoleGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "UpdateRole"
        /**
         * The input is always Unit and never null, so this grant ignores the query and its result
         * depends only on whether the facade check throws. The grants below follow the same
         * pattern.
         */
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkUpdateRoleAccess() }
    }

    class DeleteRoleGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "DeleteRole"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkDeleteRoleAccess() }
    }

    class ExportRolesGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "ExportRoles"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkExportRolesAccess() }
    }

    class ImportRolesGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "ImportRoles"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkImportRolesAccess() }
    }

    class GetConfigParamsGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "GetConfigParams"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkGetConfigParamsAccess() }
    }

    class SaveConfigParamsGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "SaveConfigParams"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkSaveConfigParamsAccess() }
    }

    class ImportSnapshotGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "ImportSnapshot"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkImportSnapshotAccess() }
    }

    class ExportSnapshotGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "ExportSnapshot"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkExportSnapshotAccess() }
    }

    class CreateTestCaseGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "CreateTestCase"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkCreateTestCaseAccess() }
    }

    class UpdateTestCaseGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "UpdateTestCase"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkUpdateTestCaseAccess() }
    }

    class DeleteTestCaseGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "DeleteTestCase"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkDeleteTestCaseAccess() }
    }

    class CreateTestCasePackageGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "CreateTestCasePackage"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkCreateTestCasePackageAccess() }
    }
}
