package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

/**
 * Each nested grant turns one AuthorizationFacade check into a named boolean, where a thrown
 * StudioException means false.
 */
class GetAccessInfoUseCase(
    private val authorizationFacade: AuthorizationFacade,
) : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    /**
     * A grant whose check needs a non-null value. A null input refuses the grant without calling
     * the check.
     */
    interface SingleGrant<T> : Grant {

        val inputValue: (input: GetAccessInfoQuery) -> T
        val check: (value: T) -> Unit

        // Granted when the input is present and the check throws no StudioException.
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            // This short-circuit never fires for the Unit grants below, because their input
            // lambdas always return Unit.
            val value = inputValue(input) ?: return false
            return try {
                check(value)
                true
            } catch (e: StudioException) {
                false
            }
        }
    }

    class CreateTagGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "CreateTag"
        /**
         * The lambda returns Unit, so it is never null. The outcome depends solely on
         * checkCreateTagAccess. The other Unit grants follow the same pattern.
         */
        override val inputValue: (input: GetAccessInfoQuery) -> Unit = { }
        override val check = { _: Unit -> authorizationFacade.checkCreateTagAccess() }
    }

    class ImportTagsGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "ImportTags"
        override val inputValue: (input: GetAccessInfoQuery) -> Unit = { }
        override val check = { _: Unit -> authorizationFacade.checkImportTagsAccess() }
    }

    class ExportTagsGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "ExportTags"
        override val inputValue: (input: GetAccessInfoQuery) -> Unit = { }
        override val check = { _: Unit -> authorizationFacade.checkExportTagsAccess() }
    }

    class DeleteTagGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "DeleteTag"
        override val inputValue: (input: GetAccessInfoQuery) -> Unit = { }
        override val check = { _: Unit -> authorizationFacade.checkDeleteTagAccess() }
    }

    class UpdateTagGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "UpdateTag"
        override val inputValue: (input: GetAccessInfoQuery) -> Unit = { }
        override val check = { _: Unit -> authorizationFacade.checkUpdateTagAccess() }
    }

    class GetProfilesGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "GetProfiles"
        override val inputValue: (input: GetAccessInfoQuery) -> Unit = { }
        override val check = { _: Unit -> authorizationFacade.checkGetProfilesAccess() }
    }

    class CreateProfileGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "CreateProfile"
        override val inputValue: (input: GetAccessInfoQuery) -> Unit = { }
        override val check = { _: Unit -> authorizationFacade.checkCreateProfileAccess() }
    }

    class UpdateProfileGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "UpdateProfile"
        override val inputValue: (input: GetAccessInfoQuery) -> Unit = { }
        override val check = { _: Unit -> authorizationFacade.checkUpdateProfileAccess() }
    }

    /**
     * Unlike SingleGrant, a null input still reaches the check. The facade decides what a missing
     * value means.
     */
    interface OptionalSingleGrant<T> : Grant {

        val inputValue: (input: GetAccessInfoQuery) -> T
        val check: (value: T) -> Unit

        // The input may be null; the check alone decides whether the grant is given.
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            // A null profileCode is passed through rather than treated as a refusal.
            return try {
                check(inputValue(input))
                true
            } catch (e: StudioException) {
                false
            }
        }
    }

    class GetDecisionTablesGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {
        override val name = "GetDecisionTables"
        /**
         * profileCode may be absent from the query. That is why these decision-table grants use
         * OptionalSingleGrant instead of SingleGrant.
         */
        override val inputValue: (input: GetAccessInfoQuery) -> String? = { q -> q.profileCode }
        override val check = { profileCode: String? -> authorizationFacade.checkGetDecisionTablesAccess(profileCode) }
    }

    class CreateDecisionTableGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {
        override val name = "CreateDecisionTable"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = { q -> q.profileCode }
        override val check = { profileCode: String? -> authorizationFacade.checkCreateDecisionTableAccess(profileCode) }
    }

    class ImportDecisionTablesGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {
        override val name = "ImportDecisionTables"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = { q -> q.profileCode }
        override val check = { profileCode: String? -> authorizationFacade.checkImportDecisionTablesAccess(profileCode) }
    }

    class ExtractDecisionTablesGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {
        override val name = "ExtractDecisionTables"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = { q -> q.profileCode }
        override val check = { profileCode: String? -> authorizationFacade.checkExtractDecisionTablesAccess(profileCode) }
    }
}
