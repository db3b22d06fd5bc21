package io.oblevik.studio.app.security.usecase

import io.github.oshai.kotlinlogging.KLogger
import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.Timer
import io.oblevik.studio.app.common.UseCase
import io.oblevik.studio.app.exception.StudioException
import io.oblevik.studio.app.security.AuthorizationFacade
import io.oblevik.studio.app.security.SecurityProvider
import io.oblevik.studio.app.security.dto.GetAccessInfoQuery
import io.oblevik.studio.app.security.dto.GetAccessInfoResult

/**
 * authorizationFacade is only a constructor parameter. It is used once, while accessGrantList is
 * built, and is not kept as a property.
 */
class GetAccessInfoUseCase(
    authorizationFacade: AuthorizationFacade,
    private val securityProvider: SecurityProvider
) : UseCase<GetAccessInfoQuery, GetAccessInfoResult> {

    /**
     * The result is built inside Timer.log under the label "GetAccessInfoResult".
     */
    override fun handle(input: GetAccessInfoQuery) =
        Timer.log(logger, "GetAccessInfoResult")
        {
            // Each of the three parts reads securityProvider.grants on its own. If the grants
            // change between the reads, the parts may not agree.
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
     * Only call this on names that pass isTagGrant. Any other name throws IllegalStateException
     * from error(). For example, "PAR_W_CAT_abc" becomes "abc" to WRITE.
     */
    private fun String.toTagRight(): Pair<String, GetAccessInfoResult.TagRight> =
        if (startsWith(TAG_READ_PREFIX))
            removePrefix(TAG_READ_PREFIX) to GetAccessInfoResult.TagRight.READ
        else if (startsWith(TAG_WRITE_PREFIX))
            removePrefix(TAG_WRITE_PREFIX) to GetAccessInfoResult.TagRight.WRITE
        else
            error("Unknown grant structure. $this")

    /**
     * Must test the same prefixes as toTagRight. A name accepted here but not matched there would
     * make the whole mapping throw.
     */
    private fun isTagGrant(name: String): Boolean =
        name.startsWith(TAG_READ_PREFIX) || name.startsWith(TAG_WRITE_PREFIX)

    /**
     * Groups grants by the text after the profile prefix. For example, PROD_R_X and PROD_W_X give
     * X -> [READ, WRITE]. A repeated grant adds its right twice. Grants matching neither prefix
     * are ignored, and no grants give an empty map.
     */
    private fun mapProfilesAccess(): Map<String, List<GetAccessInfoResult.ProfileRight>> {
        val profiles = mutableMapOf<String, MutableList<GetAccessInfoResult.ProfileRight>>()
        for (grant in securityProvider.grants) {
            when {
                // PROD_R_ALL and PROD_W_ALL start with the profile prefixes, so this skip must
                // come before the prefix branches. Without it they would show up as a profile
                // keyed "ALL".
                grant == PROFILE_READ_ALL || grant == PROFILE_WRITE_ALL -> continue
                grant.startsWith(PROFILE_READ_PREFIX) ->
                    profiles.getOrPut(grant.removePrefix(PROFILE_READ_PREFIX)) { mutableListOf() }
                        .add(GetAccessInfoResult.ProfileRight.READ)
                grant.startsWith(PROFILE_WRITE_PREFIX) ->
                    profiles.getOrPut(grant.removePrefix(PROFILE_WRITE_PREFIX)) { mutableListOf() }
                        .add(GetAccessInfoResult.ProfileRight.WRITE)
            }
        }
        // The mutable map is returned under a read-only type.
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
         * Used as the key in the use-case access map. Names must be unique, because associate
         * keeps only the last grant for a repeated key.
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
         * Returning null reports the grant as denied without calling check.
         */
        val inputValue: (GetAccessInfoQuery) -> T?

        val check: (T) -> Unit

        /**
         * A null input value gives false without running check. Only StudioException from check
         * becomes false; any other exception propagates and fails the whole access-info call.
         */
        override fun toBoolean(input: GetAccessInfoQuery): Boolean {
            val o = inputValue(input) ?: return false
            return try {
                check(o)
                true
            } catch (e: StudioException) {
                false
            }
        }
    }

    private companion object {
        private const val PROFILE_READ_PREFIX = "PROD_R_"
        private const val PROFILE_WRITE_PREFIX = "PROD_W_"
        /**
         * Shares PROFILE_READ_PREFIX, which is why mapProfilesAccess excludes it explicitly.
         */
        private const val PROFILE_READ_ALL: String = "PROD_R_ALL"
        private const val PROFILE_WRITE_ALL = "PROD_W_ALL"
        private const val PARAMETRIZATION_READ_ALL = "PAR_R_ALL"
        private const val PARAMETRIZATION_WRITE_ALL = "PAR_W_ALL"
        private const val TAG_WRITE_PREFIX = "PAR_W_CAT_"
        /**
         * Tag grants are matched by prefix only. PAR_R_ALL and PAR_W_ALL do not start with the tag
         * prefixes, so they never count as tags.
         */
        private const val TAG_READ_PREFIX = "PAR_R_CAT_"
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
        override val name = "ReadParametrization"
        /**
         * Unit is never null, so check always runs for this grant.
         */
        override val inputValue: (GetAccessInfoQuery) -> Unit = {}
        override val check: (Unit) -> Unit = {
            authorizationFacade.checkAnyRuleElementsReadAccess()
        }
    }
}
