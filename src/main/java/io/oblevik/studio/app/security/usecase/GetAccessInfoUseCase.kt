/*
 * Builds a per-user access report for one query from the current security context. handle
 * assembles three maps: one from use-case name to a boolean, decided by running each grant in
 * accessGrantList against the query's workSessionId, profileCode or domainPath, and two parsed
 * from the raw grant strings in securityProvider.grants, giving tag rights and profile rights.
 * accessGrantList is built once per instance from the nested Grant classes. Each grant pairs a
 * result key, a function that pulls its argument out of the query, and a check that signals denial
 * by throwing. SingleGrant, OptionalSingleGrant and PairGrant differ only in how they treat a
 * missing argument before that check runs.
 */
package io.oblevik.studio.app.security.usecase

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.Timer
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.exception.UnauthorizedException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

/**
 * authorizationFacade is a plain constructor parameter, not a property, and only the
 * accessGrantList initializer reads it, so after construction the facade is reachable only through
 * the grant objects. securityProvider is kept as a property because the tag and profile mappers
 * read securityProvider.grants on every handle call, and four of the grants also hold it. The
 * grant objects keep only a facade or provider reference, so reusing them across handle calls
 * carries nothing from one query to the next.
 */
class GetAccessInfoUseCase(
    authorizationFacade: AuthorizationFacade,
    private val securityProvider: SecurityProvider
) : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    /**
     * Arguments are evaluated left to right, so the use-case checks run before the tag and profile
     * grant lists are read. map2UseCaseAccess runs every grant in accessGrantList against the same
     * query and keys each answer by the grant's name. associate keeps the list's alphabetical
     * order, and it would keep the last value if two grants shared a name. A StudioException from
     * a check becomes false inside its grant, but any other exception escapes handle and fails the
     * whole call. The return type is inferred from Timer.log, which receives the class logger, a
     * label and the block.
     */
    override fun handle(input: GetAccessInfoQuery) =
        Timer.log(logger, "GetAccessInfoResult")
        {
            // GetAccessInfoResult gets its arguments by position, so this order (use-case map, tag
            // map, profile map) must stay in step with its constructor's parameter order.
            GetAccessInfoResult(
                map2UseCaseAccess(input),
                mapTagsAccess(),
                mapProfilesAccess()
            )
        }


    /**
     * Tag access rights of the actualUser, grouped by tag
     * Source is: `securityProvider.grants`
     */
    private fun mapTagsAccess(): Map<String, List<GetAccessInfoResult.TagRight>> =
        securityProvider.grants
            .filter { isTagGrant(it) }
            .map { it.toTagRight() }
            .groupBy({ it.first }, { it.second })

    /**
     * Splits a grant that isTagGrant has already accepted into (tag code, right). For example,
     * "PAR_R_CAT_ABC" gives ("ABC", READ) and "PAR_W_CAT_ABC" gives ("ABC", WRITE). The read
     * prefix is tried first, but the two prefixes differ at R versus W, so no string matches both.
     * The error branch throws IllegalStateException, which toBoolean does not catch. mapTagsAccess
     * filters with isTagGrant before mapping, so that branch is reached only if the prefix tests
     * here and in isTagGrant stop agreeing.
     */
    private fun String.toTagRight(): Pair<String, GetAccessInfoResult.TagRight> =
        if (startsWith(TAG_READ_PREFIX))
            /**
             * removePrefix strips only a leading occurrence, so the rest of the string is kept as
             * the tag code even if it repeats the prefix text later on.
             */
            removePrefix(TAG_READ_PREFIX) to GetAccessInfoResult.TagRight.READ
        else if (startsWith(TAG_WRITE_PREFIX))
            removePrefix(TAG_WRITE_PREFIX) to GetAccessInfoResult.TagRight.WRITE
        else
            error("Unknown grant structure. $this")

    /**
     * mapTagsAccess applies this filter before toTagRight, then groups the rights by tag, with
     * keys and values in first-seen order. For example, [PAR_R_CAT_A, PAR_R_ALL, PAR_W_CAT_A,
     * PAR_R_CAT_B] gives {A=[READ, WRITE], B=[READ]}. PAR_R_ALL and PAR_W_ALL do not start with a
     * CAT prefix, so they never reach the tag map and show up only through the
     * ReadAllParametrization and WriteAllParametrization entries. If a grant string appears twice,
     * its right appears twice in that tag's list.
     */
    private fun isTagGrant(name: String): Boolean =
        name.startsWith(TAG_READ_PREFIX) || name.startsWith(TAG_WRITE_PREFIX)

    /**
     * Walks securityProvider.grants once. Each profile grant is keyed by the text after PROD_R_ or
     * PROD_W_, and READ or WRITE is appended to that profile's list. For example, [PROD_R_P1,
     * PROD_W_P1, PROD_R_ALL, PAR_R_ALL] gives {P1=[READ, WRITE]}. Grants that match neither prefix
     * fall through the when, which is used as a statement with no else branch, so they are
     * ignored.
     */
    private fun mapProfilesAccess(): Map<String, List<GetAccessInfoResult.ProfileRight>> {
        // mutableMapOf is backed by a LinkedHashMap, so profiles appear in the order their first
        // grant is seen. The same instance is returned under the read-only Map type.
        val profiles = mutableMapOf<String, MutableList<GetAccessInfoResult.ProfileRight>>()
        for (grant in securityProvider.grants) {
            when {
                // The exact ALL values must be tested before the prefixes. PROD_R_ALL starts with
                // PROD_R_, so without this branch it would create a profile keyed "ALL". Their
                // state is reported instead by ReadAllProfilesGrant and WriteAllProfilesGrant in
                // the use-case map.
                grant == PROFILE_READ_ALL || grant == PROFILE_WRITE_ALL -> continue
                // getOrPut creates an empty list the first time a profile code is seen, and later
                // grants for that code append to the same list, so a repeated grant string adds
                // the same right twice.
                grant.startsWith(PROFILE_READ_PREFIX) ->
                    profiles.getOrPut(grant.removePrefix(PROFILE_READ_PREFIX)) { mutableListOf() }
                        .add(GetAccessInfoResult.ProfileRight.READ)
                // Mirrors the read branch with WRITE. The prefixes differ at R versus W, so a
                // grant lands in at most one branch.
                grant.startsWith(PROFILE_WRITE_PREFIX) ->
                    profiles.getOrPut(grant.removePrefix(PROFILE_WRITE_PREFIX)) { mutableListOf() }
                        .add(GetAccessInfoResult.ProfileRight.WRITE)
            }
        }
        return profiles
    }

    /**
     * Check access for actualUser, based on input
     */
    private fun map2UseCaseAccess(input: GetAccessInfoQuery): Map<String, Boolean> =
        accessGrantList.associate { grant -> grant.name to grant.toBoolean(input) }


    /**
     * Grant object check based on grant type
     */
    interface Grant {

        /**
         * Used as the key in GetAccessInfoResult's use-case map and as the sort key of
         * accessGrantList. It need not match the class name: GetWorkSessionGrant reports under
         * GetWorkSessions.
         */
        val name: String

        /**
         * Output is boolean - what access to grant for given input
         */
        fun toBoolean(input: GetAccessInfoQuery): Boolean

    }

    /**
     * Grant object check based on input data
     */
    interface SingleGrant<T> : Grant {

        /**
         * Pulls the single argument for check out of the query. A null result means the argument
         * is absent, and toBoolean answers false without running check. Grants that need no
         * argument return Unit, which is never null, so their check always runs.
         */
        val inputValue: (GetAccessInfoQuery) -> T?

        val check: (T) -> Unit

        /**
         * Access is signalled by the absence of an exception: check returning normally means true,
         * and a StudioException means false. Only StudioException is caught, so any other
         * exception type from a check propagates out of handle.
         */
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            // The elvis return short-circuits on null. For example, a query without workSessionId
            // makes PublishWorkSession false without consulting the facade.
            val o = inputValue(input) ?: return false
            return try {
                check(o)
                true
            } catch (e: StudioException) {
                false
            }
        }
    }

    // Passes the input value to the check even when it is missing.
    interface OptionalSingleGrant<T> : Grant {
        /**
         * Typed T?, so a nullable property reference such as GetAccessInfoQuery::profileCode fits
         * directly, and its value, null included, goes unchanged into check.
         */
        val inputValue: (GetAccessInfoQuery) -> T?
        val check: (T?) -> Unit

        /**
         * There is no null guard here, so the facade check alone decides what a missing value
         * means. As in SingleGrant, only a StudioException turns into false.
         */
        override fun toBoolean(input: GetAccessInfoQuery) =
            try {
                check(inputValue(input))
                true
            } catch (e: StudioException) {
                false
            }
    }

    // Grant checked against two values taken from the query; either value missing or a failed check denies access
    interface PairGrant<T, V> : Grant {

        /**
         * Each implementation fixes the pair order, and the pair maps onto check's two parameters
         * by position. Every pair grant here puts domainPath first and profileCode second.
         */
        val inputValue: (input: GetAccessInfoQuery) -> Pair<T?, V?>

        val check: (param1: T, param2: V) -> Unit

        /**
         * Either component being null gives false before check runs, so (path, null) and (null,
         * code) both deny.
         */
        override fun toBoolean(input: GetAccessInfoQuery) : Boolean {
            val value = inputValue(input)

            return if (value.first == null) {
                false
            } else if (value.second == null) {
                false
            } else {
                try {
                    // The !! calls re-read components of the same immutable Pair that the branches
                    // above just tested, so neither can throw here.
                    check(value.first!!, value.second!!)
                    true
                } catch (e: StudioException) {
                    false
                }
            }
        }
    }

    /**
     * The companion is private, so the grant-string constants are visible to this class's
     * functions and nested grant classes but not outside the class.
     */
    private companion object {
        /**
         * Each ALL value starts with its own profile prefix (PROD_R_ALL with PROD_R_, PROD_W_ALL
         * with PROD_W_), which is why mapProfilesAccess tests the ALL values first. The PAR_*_ALL
         * values do not start with the PAR_*_CAT_ prefixes, so the tag filter leaves them out
         * without a special case.
         */
        private const val PROFILE_READ_PREFIX = "PROD_R_"
        private const val PROFILE_WRITE_PREFIX = "PROD_W_"
        private const val PROFILE_READ_ALL: String = "PROD_R_ALL"
        private const val PROFILE_WRITE_ALL = "PROD_W_ALL"
        private const val PARAMETRIZATION_READ_ALL = "PAR_R_ALL"
        private const val PARAMETRIZATION_WRITE_ALL = "PAR_W_ALL"
        private const val TAG_WRITE_PREFIX = "PAR_W_CAT_"
        private const val TAG_READ_PREFIX = "PAR_R_CAT_"
        /**
         * KotlinLogging.logger {} takes its name from the enclosing class. handle passes this
         * logger to Timer.log.
         */
        val logger: KLogger = KotlinLogging.logger {}
    }

    /**
     * Check access for actualUser, based on type
     */
    private val accessGrantList: List<Grant> = listOf(
        PublishWorkSessionGrant(authorizationFacade),
        GetConfigParamsGrant(authorizationFacade),
        GetRegionGrant(authorizationFacade),
        RejectWorkSessionGrant(authorizationFacade),
        VerifyWorkSessionCohesionGrant(authorizationFacade),
        RemoveElementsFromWorkSessionGrant(authorizationFacade),
        GetRegionsGrant(authorizationFacade),
        ExportRegionGrant(authorizationFacade),
        ImportRegionGrant(authorizationFacade),
        CreateRegionGrant(authorizationFacade),
        UpdateRegionGrant(authorizationFacade),
        DeleteRegionGrant(authorizationFacade),
        CloneVersionGrant(authorizationFacade),
        DeleteVersionGrant(authorizationFacade),
        UpdateVersionGrant(authorizationFacade),
        AddTimelineGrant(authorizationFacade),
        DeleteTimelineGrant(authorizationFacade),
        GetUserVersionsGrant(authorizationFacade),
        ChangeUserVersionGrant(authorizationFacade),
        RestoreSystemVersion(authorizationFacade),
        CompareWithExtractDecisionTablesGrant(authorizationFacade),
        DecodeLicenseGrant(authorizationFacade),
        ClearDomainDefinitionGrant(authorizationFacade),
        GetLicensesGrant(authorizationFacade),
        DeleteLicenseGrant(authorizationFacade),
        CreateLicenseGrant(authorizationFacade),
        DeleteProfileGrant(authorizationFacade),
        GetUsersGrant(authorizationFacade),
        GetUserGrant(authorizationFacade),
        CreateUserGrant(authorizationFacade),
        UpdateUserGrant(authorizationFacade),
        DeleteUserGrant(authorizationFacade),
        ChangeUserPasswordGrant(authorizationFacade),
        ImportUsersGrant(authorizationFacade),
        ExportUsersGrant(authorizationFacade),
        GetUserLoginHistoryGrant(authorizationFacade),
        GetGrantsGrant(authorizationFacade),
        GetRolesGrant(authorizationFacade),
        CreateRoleGrant(authorizationFacade),
        UpdateRoleGrant(authorizationFacade),
        DeleteRoleGrant(authorizationFacade),
        ExportRolesGrant(authorizationFacade),
        ImportRolesGrant(authorizationFacade),
        SaveConfigParamsGrant(authorizationFacade),
        ImportSnapshotGrant(authorizationFacade),
        ExportSnapshotGrant(authorizationFacade),
        CreateTestCaseGrant(authorizationFacade),
        UpdateTestCaseGrant(authorizationFacade),
        DeleteTestCaseGrant(authorizationFacade),
        CreateTestCasePackageGrant(authorizationFacade),
        UpdateTestCasePackageGrant(authorizationFacade),
        DeleteTestCasePackageGrant(authorizationFacade),
        GetRuntimeTokensGrant(authorizationFacade),
        DeleteRuntimeTokensGrant(authorizationFacade),
        CreateRuntimeTokenGrant(authorizationFacade),
        GetContextTypesGrant(authorizationFacade),
        ClearContextGrant(authorizationFacade),
        CreateContextTypeGrant(authorizationFacade),
        ImportContextGrant(authorizationFacade),
        ExportContextGrant(authorizationFacade),
        UpdateContextTypeGrant(authorizationFacade),
        DeleteContextTypeGrant(authorizationFacade),
        GetTagsGrant(authorizationFacade),
        CreateTagGrant(authorizationFacade),
        ImportTagsGrant(authorizationFacade),
        ExportTagsGrant(authorizationFacade),
        DeleteTagGrant(authorizationFacade),
        UpdateTagGrant(authorizationFacade),
        GetProfilesGrant(authorizationFacade),
        CreateProfileGrant(authorizationFacade),
        UpdateProfileGrant(authorizationFacade),
        GetDecisionTablesGrant(authorizationFacade),
        CreateDecisionTableGrant(authorizationFacade),
        ImportDecisionTablesGrant(authorizationFacade),
        ExtractDecisionTablesGrant(authorizationFacade),
        ExportDecisionTablesGrant(authorizationFacade),
        GetFunctionsGrant(authorizationFacade),
        CreateFunctionGrant(authorizationFacade),
        CompareWithExtractFunctionsGrant(authorizationFacade),
        ExtractFunctionsGrant(authorizationFacade),
        ImportFunctionsGrant(authorizationFacade),
        ExportFunctionsGrant(authorizationFacade),
        CreateDomainTypeGrant(authorizationFacade),
        UpdateDomainTypeGrant(authorizationFacade),
        GetDomainDefinitionGrant(authorizationFacade),
        ExportDomainDefinitionGrant(authorizationFacade),
        DeleteDomainTypeGrant(authorizationFacade),
        ImportDomainDefinitionGrant(authorizationFacade),
        VerifyImportDomainDefinitionGrant(authorizationFacade),
        GetDomainConfigurationTreeGrant(authorizationFacade),
        ExportDomainConfigurationGrant(authorizationFacade),
        ImportDomainConfigurationGrant(authorizationFacade),
        VerifyImportDomainConfigurationGrant(authorizationFacade),
        CreateDomainConfigurationElementHeaderGrant(authorizationFacade),
        CreateDomainConfigurationElementReferenceGrant(authorizationFacade),
        CloneDomainConfigurationElementGrant(authorizationFacade),
        DeleteDomainConfigurationGrant(authorizationFacade),
        DeleteDomainConfigurationElementGrant(authorizationFacade),
        UpdateDomainConfigurationElementHeaderGrant(authorizationFacade),
        UpdateDomainConfigurationElementGrant(authorizationFacade),
        GetDomainConfigurationAttributeTreeGrant(authorizationFacade),
        GetDomainConfigurationCollectionDetailsGrant(authorizationFacade),
        GetDomainConfigurationElementDetailsGrant(authorizationFacade),
        AccessProfilerGrant(authorizationFacade),
        GetWorkSessionGrant(authorizationFacade),
        ReadParametrizationGrant(authorizationFacade),
        WriteParametrizationGrant(authorizationFacade),
        ReadAllParametrizationGrant(securityProvider),
        WriteAllParametrizationGrant(securityProvider),
        GetFlowsGrant(authorizationFacade),
        CreateFlowGrant(authorizationFacade),
        ImportFlowsGrant(authorizationFacade),
        ExportFlowsGrant(authorizationFacade),
        DetachFromProfileGrant(authorizationFacade),
        ReadAllProfilesGrant(securityProvider),
        WriteAllProfilesGrant(securityProvider)
    ).sortedBy { it.name }


    /**
     * Read parametrization is granted if read access to any rule element is allowed
     */
    class ReadParametrizationGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        /**
         * Computed from the facade's any-rule-element read check, not from the raw grant list.
         * ReadAllParametrization, by contrast, looks only for the exact PAR_R_ALL string in
         * securityProvider.grants.
         */
        override val name = "ReadParametrization"
        /**
         * The lambda returns Unit, never null, so SingleGrant always goes on to check, whatever
         * the query holds.
         */
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}
        override val check: (Unit) -> Unit = {
            authorizationFacade.checkAnyRuleElementsReadAccess()
        }
    }

    class WriteParametrizationGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        /**
         * Write counterpart of ReadParametrization, decided entirely by
         * checkAnyRuleElementsWriteAccess. The query's fields are not read.
         */
        override val name = "WriteParametrization"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = { authorizationFacade.checkAnyRuleElementsWriteAccess() }
    }

    /**
     * Reads the raw grant list instead of asking the facade. contains needs an exact match, so a
     * grant such as PAR_R_CAT_X does not satisfy PAR_R_ALL.
     */
    class ReadAllParametrizationGrant(
        private val securityProvider: SecurityProvider
    ) : SingleGrant<Unit> {

        override val name = "ReadAllParametrization"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        /**
         * Signals denial the same way the facade checks do, by throwing. The exception carries the
         * current user's login and the grant string that was looked for.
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

        /**
         * Write counterpart of ReadAllParametrizationGrant. It needs the exact PAR_W_ALL string,
         * and PAR_R_ALL alone leaves this entry false.
         */
        override val name = "WriteAllParametrization"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = {
            if (!securityProvider.grants.contains(PARAMETRIZATION_WRITE_ALL)) {
                throw UnauthorizedException(securityProvider.currentUserLogin, PARAMETRIZATION_WRITE_ALL)
            }
        }
    }

    /**
     * Reports the exact PROD_R_ALL grant, which mapProfilesAccess skips. A caller thus gets the
     * blanket flag here and the per-profile rights in the profile map.
     */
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

        /**
         * Write counterpart for PROD_W_ALL. It is checked separately from PROD_R_ALL, so holding
         * one does not imply the other in this result.
         */
        override val name = "WriteAllProfiles"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = {
            if (!securityProvider.grants.contains(PROFILE_WRITE_ALL)) {
                throw UnauthorizedException(securityProvider.currentUserLogin, PROFILE_WRITE_ALL)
            }
        }
    }

    /**
     * Takes the query's workSessionId and passes it to the facade, so the answer is per work
     * session. A query without an id makes the entry false with no facade call.
     */
    class PublishWorkSessionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Int> {

        override val name = "PublishWorkSession"
        override val inputValue: (GetAccessInfoQuery) -> Int? = { it.workSessionId }

        override val check: (Int) -> Unit = { authorizationFacade.checkPublishWorkSessionAccess(it) }
    }

    /**
     * Needs no query data. Its result key is the plural GetWorkSessions while the class name is
     * singular, and only the key appears in the output.
     */
    class GetWorkSessionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name = "GetWorkSessions"
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}

        override val check: (Unit) -> Unit = { authorizationFacade.checkGetWorkSessionsAccess() }
    }

    class RejectWorkSessionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Int> {

        /**
         * Uses workSessionId under the same SingleGrant null rule as PublishWorkSessionGrant,
         * delegating to checkRejectWorkSessionAccess.
         */
        override val name = "RejectWorkSession"
        override val inputValue: (GetAccessInfoQuery) -> Int? = { it.workSessionId }

        override val check: (Int) -> Unit = { authorizationFacade.checkRejectWorkSessionAccess(it) }
    }

    class VerifyWorkSessionCohesionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Int> {

        /**
         * Per-session like the other work-session entries. A missing workSessionId means false.
         */
        override val name = "VerifyWorkSessionCohesion"
        override val inputValue: (GetAccessInfoQuery) -> Int? = { it.workSessionId }

        override val check: (Int) -> Unit = { authorizationFacade.checkVerifyWorkSessionCohesionAccess(it) }
    }

    class RemoveElementsFromWorkSessionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Int> {

        /**
         * Per-session as well. The facade receives the id unchanged.
         */
        override val name = "RemoveElementsFromWorkSession"
        override val inputValue: (GetAccessInfoQuery) -> Int? = { it.workSessionId }

        override val check: (Int) -> Unit = { authorizationFacade.checkRemoveElementsFromWorkSessionAccess(it) }
    }

    class GetRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        /**
         * Reads profileCode. As a SingleGrant, a query without one gives false without calling
         * checkGetRegionAccess.
         */
        override val name = "GetRegion"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String) -> Unit = { authorizationFacade.checkGetRegionAccess(it) }
    }

    /**
     * Every grant from here to GetUserVersionsGrant reads profileCode from the query. The grants
     * differ only in name and in which AuthorizationFacade check they delegate to.
     */
    class GetRegionsGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "GetRegions"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        /**
         * The expected type (String) -> Unit means the lambda's last expression value is
         * discarded. Only whether the facade call throws decides the answer.
         */
        override val check: (String) -> Unit = { authorizationFacade.checkGetRegionsAccess(it)}
    }

    class ExportRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "ExportRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkExportRegionAccess(it)}
    }

    class ImportRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "ImportRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkImportRegionAccess(it)}
    }

    class CreateRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "CreateRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkCreateRegionAccess(it)}
    }

    class UpdateRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "UpdateRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkUpdateRegionAccess(it)}
    }

    class DeleteRegionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "DeleteRegion"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkDeleteRegionAccess(it)}
    }

    class CloneVersionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "CloneVersion"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        /**
         * Version entries are profile-scoped: the same user may get true for one profileCode and
         * false for another, depending on the facade.
         */
        override val check: (String) -> Unit = { authorizationFacade.checkCloneVersionAccess(it)}
    }

    class DeleteVersionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "DeleteVersion"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkDeleteVersionAccess(it)}
    }

    class UpdateVersionGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "UpdateVersion"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkUpdateVersionAccess(it)}
    }

    class AddTimelineGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "AddTimeline"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        /**
         * Timeline entries take profileCode under the same rule, so an absent code gives false for
         * both AddTimeline and DeleteTimeline.
         */
        override val check: (String) -> Unit = { authorizationFacade.checkAddTimelineAccess(it)}
    }

    class DeleteTimelineGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "DeleteTimeline"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkDeleteTimelineAccess(it)}
    }

    class GetUserVersionsGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {
        override val name = "GetUserVersions"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = {it.profileCode}
        override val check: (String) -> Unit = { authorizationFacade.checkGetUserVersionsAccess(it)}
    }

    class ChangeUserVersionGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        /**
         * The property reference reads profileCode, and the bound function reference captures this
         * grant's authorizationFacade when the grant is constructed.
         */
        override val name = "ChangeUserVersion"
        override val inputValue: (GetAccessInfoQuery) -> String? = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkChangeUserVersionAccess
    }

    class RestoreSystemVersion(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        /**
         * Reported under the key RestoreSystemVersion. It takes profileCode with the SingleGrant
         * null rule.
         */
        override val name = "RestoreSystemVersion"
        override val inputValue: (GetAccessInfoQuery) -> String? = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkRestoreSystemVersionAccess
    }

    /**
     * An OptionalSingleGrant<String> whose check is typed (String?) -> Unit. A missing profileCode
     * reaches checkCompareWithExtractDecisionTablesAccess as null instead of short-circuiting, so
     * the bound reference needs that facade method to accept a nullable String.
     */
    class CompareWithExtractDecisionTablesGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String> {
        override val name = "CompareWithExtractDecisionTables"
        override val inputValue: (GetAccessInfoQuery) -> String? = GetAccessInfoQuery::profileCode
        override val check: (String?) -> Unit = authorizationFacade::checkCompareWithExtractDecisionTablesAccess
    }

    class DecodeLicenseGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "DecodeLicense"
        /**
         * The empty lambda returns Unit. Its inferred type (GetAccessInfoQuery) -> Unit can
         * override the (GetAccessInfoQuery) -> Unit? property because a function type's return
         * type is covariant.
         */
        override val inputValue = { _: GetAccessInfoQuery -> }
        override val check : (Unit) -> Unit = { authorizationFacade.checkDecodeLicenseAccess() }
    }

    class ClearDomainDefinitionGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        /**
         * Profile-scoped through a bound reference. A missing profileCode yields false before the
         * facade is reached.
         */
        override val name = "ClearDomainDefinition"
        override val inputValue: (GetAccessInfoQuery) -> String? = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkClearDomainDefinitionAccess
    }

    class GetDomainDefinitionGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "GetDomainDefinition"
        override val inputValue: (GetAccessInfoQuery) -> String? = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkGetDomainDefinitionAccess
    }

    class ExportDomainDefinitionGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "ExportDomainDefinition"
        override val inputValue: (GetAccessInfoQuery) -> String? = GetAccessInfoQuery::profileCode
        override val check: (String) -> Unit = authorizationFacade::checkExportDomainDefinitionAccess
    }

    class GetLicensesGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        /**
         * The license entries through CreateLicense do not read the query, so every query gets the
         * same answers for them.
         */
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

    /**
     * Takes no profileCode: checkDeleteProfileAccess is called with no argument, so the answer
     * does not depend on which profile the query names.
     */
    class DeleteProfileGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "DeleteProfile"
        override val inputValue = { _: GetAccessInfoQuery -> }
        override val check : (Unit) -> Unit = { authorizationFacade.checkDeleteProfileAccess() }
    }

    class GetUsersGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        /**
         * The user-management entries from here through GetUserLoginHistory ignore the query and
         * call a no-argument facade check.
         */
        override val name: String = "GetUsers"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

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
        /**
         * Query-independent, backed by checkGetGrantsAccess. It concerns the grant catalogue,
         * which mapTagsAccess and mapProfilesAccess do not use.
         */
        override val name: String = "GetGrants"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetGrantsAccess()
        }
    }

    class GetRolesGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        /**
         * The role entries through ImportRoles are likewise query-independent.
         */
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

    class UpdateRoleGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name: String = "UpdateRole"
        /**
         * The lambda returns the Unit object explicitly, which behaves the same as an empty
         * lambda. The check lambda names its Unit parameter with an underscore because it is
         * unused.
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
        /**
         * Its position in accessGrantList has no effect on the output, because the list is sorted
         * by name after construction.
         */
        override val name: String = "GetConfigParams"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkGetConfigParamsAccess() }
    }

    class SaveConfigParamsGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        /**
         * No-argument check. Reading and saving config params are reported under separate keys.
         */
        override val name: String = "SaveConfigParams"
        override val inputValue = { _: GetAccessInfoQuery -> Unit }
        override val check = { _: Unit -> authorizationFacade.checkSaveConfigParamsAccess() }
    }

    class ImportSnapshotGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        /**
         * The snapshot entries ignore the query and depend only on the facade.
         */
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
        /**
         * The test-case and test-case-package entries through DeleteTestCasePackage take no query
         * data.
         */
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

    class UpdateTestCasePackageGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<Unit> {

        override val name =
            "UpdateTestCasePackage"

        /**
         * { Unit } is another way to write a lambda that returns Unit. Its implicit it parameter
         * goes unused.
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

        /**
         * Reported as GetRuntimeTokens but backed by checkGetTokensAccess. Search for that facade
         * name when tracing the rule.
         */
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

        /**
         * Singular CreateRuntimeToken key, backed by checkCreateTokenAccess, with no query data.
         */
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

        /**
         * Listing context types needs no profile, unlike the clear, create, import, export, update
         * and delete context entries below, which all read profileCode.
         */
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

        /**
         * No types are declared here, so inputValue is inferred as (GetAccessInfoQuery) -> String?
         * and check as a bound reference to checkClearContextAccess. As a SingleGrant, an absent
         * code gives false.
         */
        override val name =
            "ClearContext"

        override val inputValue = { input: GetAccessInfoQuery -> input.profileCode }

        override val check = authorizationFacade::checkClearContextAccess
    }

    class CreateContextTypeGrant(
        val authorizationFacade: AuthorizationFacade
    ) : SingleGrant<String> {

        override val name =
            "CreateContextType"

        /**
         * A property reference used as a function: calling it with a query reads that query's
         * profileCode.
         */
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

        /**
         * The tag-management entries through UpdateTag are query-independent. Per-tag rights are
         * reported separately by mapTagsAccess from the raw PAR_*_CAT_ grants.
         */
        override val name =
            "GetTags"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { Unit }

        override val check: (Unit) -> Unit = {
            authorizationFacade.checkGetTagsAccess()
        }
    }

    class CreateTagGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {
        override val name = "CreateTag"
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
        /**
         * The profile entries GetProfiles, CreateProfile and UpdateProfile take no argument, like
         * DeleteProfile.
         */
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
     * Here T is String?, so check takes String? and a missing profileCode reaches
     * checkGetDecisionTablesAccess as null. The create, import and extract decision-table entries
     * below behave the same way.
     */
    class GetDecisionTablesGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {
        override val name = "GetDecisionTables"
        override val inputValue: (input: GetAccessInfoQuery) -> String? = { q -> q.profileCode }
        override val check = { profileCode: String? -> authorizationFacade.checkGetDecisionTablesAccess(profileCode) }
    }

    class CreateDecisionTableGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {
        /**
         * Same nullable pass-through, delegating to checkCreateDecisionTableAccess.
         */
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

    /**
     * The domain-type and domain-definition entries through VerifyImportDomainDefinition are
     * SingleGrant<String>, so an absent profileCode gives false before the facade is asked, unlike
     * the function and decision-table entries.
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
        /**
         * Verifying an import is reported under its own key, separate from ImportDomainDefinition,
         * and both read the same profileCode.
         */
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String ->
            authorizationFacade.checkVerifyImportDomainDefinitionAccess(profileCode)
        }
    }

    /**
     * The function entries from here through CreateFunction are OptionalSingleGrant<String>. check
     * is typed String?, so a query with no profileCode still calls the facade, passing null.
     */
    class ExtractFunctionsGrant(
        val authorizationFacade: AuthorizationFacade,
    ): OptionalSingleGrant<String> {
        override val name: String = "ExtractFunctions"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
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
        /**
         * Same as its neighbours, with check's type also written out as (String?) -> Unit.
         */
        override val check: (String?) -> Unit = { profileCode: String? ->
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

    /**
     * Like the decision-table entries declared above, it passes a missing profileCode through to
     * the facade as null.
     */
    class ExportDecisionTablesGrant(
        val authorizationFacade: AuthorizationFacade,
    ): OptionalSingleGrant<String> {
        override val name: String = "ExportDecisionTables"
        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }
        override val check = { profileCode: String? ->
            authorizationFacade.checkExportDecisionTablesAccess(profileCode)
        }
    }

    /**
     * The domain-configuration entries split by arity. Those needing only a profile are
     * SingleGrant<String>, while clone, delete element, update header, update element and element
     * details are PairGrant and also need domainPath.
     */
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
         * Verifying an import needs only profile read, while ImportDomainConfiguration also needs
         * profile write, so a read-only user gets true here and false there.
         */
        override val check = { profileCode : String -> authorizationFacade.checkVerifyImportDomainConfigurationAccess(profileCode)  }
    }

    /**
     * Creating an element header or reference needs only the profile code, so a query without
     * domainPath can still get true here.
     */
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

    /**
     * Needs both domainPath and profileCode. For example, a path without a profile code gives
     * false with no facade call. The path is first in the Pair and first into
     * checkCloneDomainConfigurationElementAccess.
     */
    class CloneDomainConfigurationElementGrant(val authorizationFacade: AuthorizationFacade) : PairGrant<String, String> {
        override val name = "CloneDomainConfigurationElement"

        override val inputValue = { input : GetAccessInfoQuery -> Pair(input.domainPath, input.profileCode) }

        override val check = { path : String, profileCode: String -> authorizationFacade.checkCloneDomainConfigurationElementAccess(path, profileCode) }
    }

    /**
     * The DeleteDomainConfiguration key is answered by checkShallowDeleteDomainConfigurationAccess
     * using only the profile code. The element-level delete below also needs a path.
     */
    class DeleteDomainConfigurationGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {
        override val name = "DeleteDomainConfiguration"

        override val inputValue = { input : GetAccessInfoQuery -> input.profileCode }

        override val check = { profileCode: String -> authorizationFacade.checkShallowDeleteDomainConfigurationAccess(profileCode) }
    }

    /**
     * Element-level delete: domainPath and profileCode are both required, in that order.
     */
    class DeleteDomainConfigurationElementGrant(val authorizationFacade: AuthorizationFacade) : PairGrant<String, String> {
        override val name = "DeleteDomainConfigurationElement"

        override val inputValue = { input : GetAccessInfoQuery -> Pair(input.domainPath, input.profileCode) }

        override val check = { path : String, profileCode: String -> authorizationFacade.checkDeleteDomainConfigurationElementAccess(path, profileCode) }
    }

    /**
     * Updating an element header is path-specific, so the same user can get different answers for
     * different domainPath values.
     */
    class UpdateDomainConfigurationElementHeaderGrant(val authorizationFacade: AuthorizationFacade) : PairGrant<String, String> {
        override val name = "UpdateDomainConfigurationElementHeader"

        override val inputValue = { input : GetAccessInfoQuery -> Pair(input.domainPath, input.profileCode) }

        override val check = { path : String, profileCode: String -> authorizationFacade.checkUpdateDomainConfigurationElementHeaderAccess(path, profileCode) }
    }

    class UpdateDomainConfigurationElementGrant(val authorizationFacade: AuthorizationFacade) :
        PairGrant<String, String> {
        override val name = "UpdateDomainConfigurationElement"

        /**
         * The Pair<String?, String?> type is written out here, while the other pair grants infer
         * it from the same expression.
         */
        override val inputValue: (GetAccessInfoQuery) -> Pair<String?, String?> = { Pair(it.domainPath, it.profileCode) }

        override val check = { path: String, profileCode: String ->
            authorizationFacade.checkUpdateDomainConfigurationElementAccess(path, profileCode)
        }

    }

    class GetDomainConfigurationAttributeTreeGrant(val authorizationFacade: AuthorizationFacade) :
        SingleGrant<String> {

        /**
         * A profile-only lookup that ignores domainPath, unlike
         * GetDomainConfigurationElementDetails below.
         */
        override val name = "GetDomainConfigurationAttributeTree"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String) -> Unit = { authorizationFacade.checkGetDomainConfigurationAttributeTreeAccess(it) }

    }

    class GetDomainConfigurationCollectionDetailsGrant(val authorizationFacade: AuthorizationFacade) :
        SingleGrant<String> {

        /**
         * Also profile-only. The longer lambda layout does not change behaviour.
         */
        override val name = "GetDomainConfigurationCollectionDetails"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String) -> Unit =
            { authorizationFacade.checkGetDomainConfigurationCollectionDetailsAccess(it) }

    }

    class GetDomainConfigurationElementDetailsGrant(val authorizationFacade: AuthorizationFacade) :
        PairGrant<String, String> {

        override val name = "GetDomainConfigurationElementDetails"

        override val inputValue: (GetAccessInfoQuery) -> Pair<String?, String?> = { Pair(it.domainPath, it.profileCode) }

        /**
         * The parameters are bound by position, so path receives domainPath and profileCode
         * receives profileCode because of the Pair order above.
         */
        override val check: (String, String) -> Unit = { path, profileCode ->
            authorizationFacade.checkGetDomainConfigurationElementDetailsAccess(path, profileCode)
        }

    }

    class AccessProfilerGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<Unit> {

        /**
         * Query-independent. The AccessProfiler key is backed by checkProfilerAccess.
         */
        override val name = "AccessProfiler"

        override val inputValue: (GetAccessInfoQuery) -> Unit = { }

        override val check: (Unit) -> Unit = { authorizationFacade.checkProfilerAccess() }

    }


    /**
     * As an OptionalSingleGrant, a missing profile code still reaches the facade check instead of
     * short-circuiting to false.
     */
    class GetFlowsGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {

        override val name = "GetFlows"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String?) -> Unit = { authorizationFacade.checkGetFlowsAccess(it) }

    }

    class CreateFlowGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {

        /**
         * Same nullable pass-through as GetFlowsGrant, delegating to checkCreateFlowAccess.
         */
        override val name = "CreateFlow"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String?) -> Unit = { authorizationFacade.checkCreateFlowAccess(it) }

    }

    class ImportFlowsGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {

        /**
         * Same nullable pass-through, delegating to checkImportFlowsAccess.
         */
        override val name = "ImportFlows"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String?) -> Unit = { authorizationFacade.checkImportFlowsAccess(it) }

    }

    class ExportFlowsGrant(val authorizationFacade: AuthorizationFacade) : OptionalSingleGrant<String?> {

        /**
         * Same nullable pass-through, delegating to checkExportFlowsAccess.
         */
        override val name = "ExportFlows"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String?) -> Unit = { authorizationFacade.checkExportFlowsAccess(it) }

    }

    /**
     * Unlike the flow entries above, this is a SingleGrant, so a missing profileCode gives false
     * without calling checkDetachFromProfileAccess.
     */
    class DetachFromProfileGrant(val authorizationFacade: AuthorizationFacade) : SingleGrant<String> {

        override val name = "DetachFromProfile"

        override val inputValue: (GetAccessInfoQuery) -> String? = { it.profileCode }

        override val check: (String) -> Unit = { authorizationFacade.checkDetachFromProfileAccess(it) }

    }
}
