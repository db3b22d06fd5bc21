package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.exception.UnauthorizedException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

class GetAccessInfoUseCase(
    private val securityProvider: SecurityProvider
) : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    // Granted when the query yields a value and the check accepts it without a StudioException.
    interface SingleGrant<T> : Grant {
        val inputValue: (GetAccessInfoQuery) -> T?
        val check: (T) -> Unit

        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            // A null query value means "not granted" without running the check, so a grant that
            // needs a work session or profile is false when the query omits it.
            val value = inputValue(input) ?: return false

            // Only StudioException turns into false; any other exception thrown by a check
            // propagates out of toBoolean instead of denying the grant.
            return try {
                check(value)
                true
            } catch (e: StudioException) {
                false
            }
        }
    }

    class WriteParametrizationGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name = "WriteParametrization"
        /**
         * Returning Unit, which is never null, means this grant never short-circuits on the query,
         * so the write-access check always runs.
         */
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = { authorizationFacade.checkAnyRuleElementsWriteAccess() }
    }

    class ReadAllParametrizationGrant(
        private val securityProvider: SecurityProvider
    ) : SingleGrant<Unit> {

        override val name = "ReadAllParametrization"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        /**
         * Granted only when PARAMETRIZATION_READ_ALL is among the current user's grants; throwing
         * lets SingleGrant turn the failure into false.
         */
        override val check: (Unit) -> Unit = {
            if (!securityProvider.grants.contains(PARAMETRIZATION_READ_ALL)) {
                throw UnauthorizedException(securityProvider.currentUserLogin, PARAMETRIZATION_READ_ALL)
            }
        }
    }

    class WriteAllParametrizationGrant(
        private val securityProvider: SecurityProvider
    ) : SingleGrant<Unit> {

        override val name = "WriteAllParametrization"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = {
            if (!securityProvider.grants.contains(PARAMETRIZATION_WRITE_ALL)) {
                throw UnauthorizedException(securityProvider.currentUserLogin, PARAMETRIZATION_WRITE_ALL)
            }
        }
    }

    class ReadAllProfilesGrant(
        private val securityProvider: SecurityProvider
    ) : SingleGrant<Unit> {

        override val name = "ReadAllProfiles"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = {
            if (!securityProvider.grants.contains(PROFILE_READ_ALL)) {
                throw UnauthorizedException(securityProvider.currentUserLogin, PROFILE_READ_ALL)
            }
        }
    }

    class WriteAllProfilesGrant(
        private val securityProvider: SecurityProvider
    ) : SingleGrant<Unit> {

        override val name = "WriteAllProfiles"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = {
            if (!securityProvider.grants.contains(PROFILE_WRITE_ALL)) {
                throw UnauthorizedException(securityProvider.currentUserLogin, PROFILE_WRITE_ALL)
            }
        }
    }

    class PublishWorkSessionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Int> {

        override val name = "PublishWorkSession"
        /**
         * Without a workSessionId in the query this grant is false, whatever the user's rights
         * over work sessions.
         */
        override val inputValue: (GetAccessInfoQuery) -> Int? = { it.workSessionId }

        override val check: (Int) -> Unit = { authorizationFacade.checkPublishWorkSessionAccess(it) }
    }

    class GetWorkSessionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name = "GetWorkSessions"
        /**
         * The query is ignored, so the result depends only on checkGetWorkSessionsAccess for the
         * current user.
         */
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = { authorizationFacade.checkGetWorkSessionsAccess() }
    }

    class RejectWorkSessionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Int> {

        override val name = "RejectWorkSession"
        override val inputValue: (GetAccessInfoQuery) -> Int? = { it.workSessionId }

        override val check: (Int) -> Unit = { authorizationFacade.checkRejectWorkSessionAccess(it) }
    }

    class VerifyWorkSessionCohesionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Int> {

        override val name = "VerifyWorkSessionCohesion"
        override val inputValue: (GetAccessInfoQuery) -> Int? = { it.workSessionId }

        override val check: (Int) -> Unit = { authorizationFacade.checkVerifyWorkSessionCohesionAccess(it) }
    }

    class RemoveElementsFromWorkSessionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Int> {

        override val name = "RemoveElementsFromWorkSession"
        override val inputValue: (GetAccessInfoQuery) -> Int? = { it.workSessionId }

        override val check: (Int) -> Unit = { authorizationFacade.checkRemoveElementsFromWorkSessionAccess(it) }
    }

    class GetRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        override val name = "GetRegion"
        /**
         * Without a profileCode in the query this grant is false and checkGetRegionAccess is not
         * called.
         */
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String) -> Unit = { authorizationFacade.checkGetRegionAccess(it) }
    }
}
