package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

class GetAccessInfoUseCase(
    private val authorizationFacade: AuthorizationFacade
) : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    /**
     * A named permission flag. toBoolean answers for the caller of the given query, and name
     * labels that answer.
     */
    interface Grant {
        val name: String
        fun toBoolean(input: GetAccessInfoQuery): Boolean
    }

    interface SingleGrant<T> : Grant {
        // Granted when the input value is present and the check throws no StudioException
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            // The elvis only fires when T is a nullable type. The grants below read a String, so
            // for them the check alone decides the result.
            val inputValue = inputValue(input) ?: return false
            return try {
                // Only StudioException counts as a denial. Any other exception from the check
                // propagates out of toBoolean instead of becoming false.
                check(inputValue); true
            } catch (e: StudioException) {
                // Turning a denial into false lets each grant be evaluated on its own, so one
                // refused permission does not abort the whole query.
                false
            }
        }

        /**
         * A property of function type rather than a method, so each grant below only supplies a
         * lambda.
         */
        val inputValue: (input: GetAccessInfoQuery) -> T

        /**
         * Granting is signalled by returning normally and denial by throwing StudioException. Any
         * return value is ignored.
         */
        val check: (T) -> Unit
    }

    /**
     * Every grant in this class reads profileCode from the query. The grants differ only in name
     * and in which AuthorizationFacade check they delegate to.
     */
    class GetRegionsGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "GetRegions"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkGetRegionsAccess(it)}
    }

    class ExportRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "ExportRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkExportRegionAccess(it)}
    }

    class ImportRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "ImportRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkImportRegionAccess(it)}
    }

    class CreateRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "CreateRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkCreateRegionAccess(it)}
    }

    class UpdateRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "UpdateRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkUpdateRegionAccess(it)}
    }

    class DeleteRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "DeleteRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkDeleteRegionAccess(it)}
    }

    class CloneVersionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "CloneVersion"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkCloneVersionAccess(it)}
    }

    class DeleteVersionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "DeleteVersion"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkDeleteVersionAccess(it)}
    }

    class UpdateVersionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "UpdateVersion"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkUpdateVersionAccess(it)}
    }

    class AddTimelineGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "AddTimeline"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkAddTimelineAccess(it)}
    }

    class DeleteTimelineGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "DeleteTimeline"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkDeleteTimelineAccess(it)}
    }

    class GetUserVersionsGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "GetUserVersions"
        override val inputValue: (input: GetAccessInfoQuery) -> String = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkGetUserVersionsAccess(it)}
    }

}
