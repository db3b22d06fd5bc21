/*
 * Decides whether the current caller may perform each application operation by building an access
 * rule and handing it to AuthorizationService. Each public check pairs one operation with a rule
 * made of named rights, per-profile read and write rights, ownership of a work session or job, and
 * access-tag rights on specific elements. When a rule depends on particular elements, the method
 * first turns codes, paths or a work-session id into numeric ids or owner data through the
 * injected read ports, then evaluates the rule over those ids. Private extension functions on
 * AuthorizationService hold the rule fragments used many times over, chiefly the "profile, or
 * global when null" read and write rights. The only state besides the constructor dependencies is
 * a logger, which Timer.log uses to time the id lookups.
 */
package io.oblevik.studio.app.security

import io.github.oshai.kotlinlogging.KotlinLogging
import io.oblevik.studio.app.common.Timer
import io.oblevik.studio.app.common.out.port.GetDecisionTablesEvent
import io.oblevik.studio.app.common.out.port.GetDecisionTablesPort
import io.oblevik.studio.app.common.out.port.GetFlowsDescriptorsPort
import io.oblevik.studio.app.common.out.port.GetFlowsEvent
import io.oblevik.studio.app.common.out.port.GetFunctionsEvent
import io.oblevik.studio.app.common.out.port.GetFunctionsPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationTreePort
import io.oblevik.studio.app.exception.CannotDeleteYourselfException
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsEvent
import io.oblevik.studio.app.worksession.out.port.GetProfilesOfWorkSessionElementsPort
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerEvent
import io.oblevik.studio.app.worksession.out.port.GetWorkSessionOwnerPort
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNode
import io.oblevik.studio.domain.domainconfiguration.DomainConfigurationTreeNodeType
import io.oblevik.studio.domain.worksession.vo.WorkSessionId

/**
 * Keeps no per-call or cached data, so every check re-reads elements, trees and session data
 * through the ports each time it is called. The class is open, so it can be subclassed or proxied.
 */
open class AuthorizationFacade(
    private val authorizationService: AuthorizationService,
    private val getWorkSessionOwnerPort: GetWorkSessionOwnerPort,
    private val getProfilesOfWorkSessionElementsPort: GetProfilesOfWorkSessionElementsPort,
    private val getDomainConfigurationElementPort: GetDomainConfigurationElementPort,
    private val getDomainConfigurationTreePort: GetDomainConfigurationTreePort,
    private val getDecisionTablesPort: GetDecisionTablesPort,
    private val getFunctionsPort: GetFunctionsPort,
    private val getFlowsPort: GetFlowsDescriptorsPort
) {

    /**
     * Reading, creating, deleting and decoding licenses all need SYSTEM_CONFIG_ACCESS. These four
     * are the only checks in the class that go through checkIgnoringLicenseBlock rather than
     * check.
     */
    fun checkGetLicensesAccess() = authorizationService.checkIgnoringLicenseBlock {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkCreateLicenseAccess() = authorizationService.checkIgnoringLicenseBlock {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkDeleteLicenseAccess() = authorizationService.checkIgnoringLicenseBlock {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkDecodeLicenseAccess() = authorizationService.checkIgnoringLicenseBlock {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    /**
     * Listing every work session needs SESSION_READ_ALL and offers no owner alternative, unlike
     * the single-session checks below.
     */
    fun checkGetWorkSessionsAccess() = authorizationService.check {
        hasRight("SESSION_READ_ALL")
    }

    /**
     * The owner name comes from the caller here rather than from a port lookup. isOwner is the
     * same test checkDeleteUserAccess uses to detect the current user, so a user can read their
     * own session without SESSION_READ_ALL.
     */
    fun checkGetWorkSessionAccess(username: String) = authorizationService.check {
        hasRight("SESSION_READ_ALL") OR isOwner(username)
    }

    /**
     * Same rule as reading one session: read-all, or the given username is the caller.
     */
    fun checkGetWorkSessionElementsAccess(username: String) = authorizationService.check {
        hasRight("SESSION_READ_ALL") OR isOwner(username)
    }

    /**
     * Both port lookups run before check, so the owner and the profile codes of the session's
     * elements are fetched even for callers who are then refused. Publishing needs read and write
     * access-tag rights on the session's elements, write right over the returned profile codes,
     * and then either SESSION_WRITE_ALL or ownership. Kotlin infix calls share one precedence and
     * group left to right, so the parentheses around the OR are needed; without them the last OR
     * would apply to the whole AND chain.
     */
    fun checkPublishWorkSessionAccess(workSessionId: Int) {
        val userName = getWorkSessionOwner(workSessionId)
        val profileCodes = getProfilesOfWorkSessionElements(workSessionId)
        authorizationService.check {
            hasWorkSessionElementsAccessTagReadRight(workSessionId) AND
                    hasWorkSessionElementsAccessTagWriteRight(workSessionId) AND
                    hasProfilesWriteRight(profileCodes) AND
                    (hasRight("SESSION_WRITE_ALL") OR isOwner(userName))
        }
    }

    /**
     * Rejecting needs only the session-level write condition, with no profile or access-tag
     * rights. The owner is resolved from the id through getWorkSessionOwner rather than passed in.
     */
    fun checkRejectWorkSessionAccess(workSessionId: Int) {
        val userName = getWorkSessionOwner(workSessionId)
        authorizationService.check {
            hasRight("SESSION_WRITE_ALL") OR isOwner(userName)
        }
    }

    /**
     * Verifying cohesion is a read operation, so SESSION_READ_ALL or ownership is enough.
     */
    fun checkVerifyWorkSessionCohesionAccess(workSessionId: Int) {
        val userName = getWorkSessionOwner(workSessionId)
        authorizationService.check {
            hasRight("SESSION_READ_ALL") OR isOwner(userName)
        }
    }

    /**
     * Removing elements uses the same write-or-owner rule as rejecting; no rights on the removed
     * elements themselves are checked here.
     */
    fun checkRemoveElementsFromWorkSessionAccess(workSessionId: Int) {
        val userName = getWorkSessionOwner(workSessionId)
        authorizationService.check {
            hasRight("SESSION_WRITE_ALL") OR isOwner(userName)
        }
    }

    /**
     * Releasing a work-session lock is an administrative action and needs SYSTEM_CONFIG_ACCESS,
     * not any session right.
     */
    fun checkReleaseWorkSessionLockAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    /**
     * Read-only domain-definition access needs only read right on the given profile. profileCode
     * is non-null here, so there is no global fallback.
     */
    fun checkGetDomainDefinitionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkExportDomainDefinitionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    /**
     * Every changing operation on the domain definition pairs read and write right on the same
     * profile, so write right alone never passes. The same pairing repeats for domain types,
     * imports and configuration headers below.
     */
    fun checkClearDomainDefinitionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkCreateDomainTypeAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkDeleteDomainTypeAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkUpdateDomainTypeAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkImportDomainDefinitionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkVerifyImportDomainDefinitionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkGetDomainConfigurationTreeAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkExportDomainConfigurationAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkImportDomainConfigurationAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    /**
     * Verifying an import needs only read right, while the import itself (the method above) also
     * needs write right.
     */
    fun checkVerifyImportDomainConfigurationAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkCreateDomainConfigurationElementHeaderAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkCreateDomainConfigurationElementReferenceAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    /**
     * The path is resolved to at most one id, and only when the element carries an access-control
     * tag. Cloning then needs profile read and write plus access-tag read and write over that id
     * set, which may be empty.
     */
    fun checkCloneDomainConfigurationElementAccess(path: String, profileCode: String) {
        val ids = getDomainConfigurationElementAcTagIds(path, profileCode)
        authorizationService.check {
            hasProfileReadRight(profileCode) AND
                    hasProfileWriteRight(profileCode) AND
                    hasDomainConfigurationElementsAccessTagReadRight(ids) AND
                    hasDomainConfigurationElementsAccessTagWriteRight(ids)
        }
    }

    /**
     * Full delete gathers the ids of every non-collection node in the profile's configuration
     * tree, whether or not the node is tagged. The tag rights are therefore asked over the whole
     * tree, where the path-based checks ask only over one access-controlled element.
     */
    fun checkFullDeleteDomainConfigurationAccess(profileCode: String) {
        val ids = getAllDomainConfigurationElementIds(profileCode)
        authorizationService.check {
            hasProfileReadRight(profileCode) AND
                    hasProfileWriteRight(profileCode) AND
                    hasDomainConfigurationElementsAccessTagReadRight(ids) AND
                    hasDomainConfigurationElementsAccessTagWriteRight(ids)
        }
    }

    /**
     * Shallow delete needs only profile read and write and does no tree lookup, unlike full delete
     * above.
     */
    fun checkShallowDeleteDomainConfigurationAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    /**
     * Deleting, updating a header and updating an element each use the clone rule: profile read
     * and write plus tag read and write over the ids resolved from the path.
     */
    fun checkDeleteDomainConfigurationElementAccess(path: String, profileCode: String) {
        val ids = getDomainConfigurationElementAcTagIds(path, profileCode)

        authorizationService.check {
            hasProfileReadRight(profileCode) AND
                    hasProfileWriteRight(profileCode) AND
                    hasDomainConfigurationElementsAccessTagReadRight(ids) AND
                    hasDomainConfigurationElementsAccessTagWriteRight(ids)
        }
    }

    fun checkUpdateDomainConfigurationElementHeaderAccess(path: String, profileCode: String) {
        val ids = getDomainConfigurationElementAcTagIds(path, profileCode)

        authorizationService.check {
            hasProfileReadRight(profileCode) AND
                    hasProfileWriteRight(profileCode) AND
                    hasDomainConfigurationElementsAccessTagReadRight(ids) AND
                    hasDomainConfigurationElementsAccessTagWriteRight(ids)
        }
    }

    fun checkUpdateDomainConfigurationElementAccess(path: String, profileCode: String) {
        val ids = getDomainConfigurationElementAcTagIds(path, profileCode)

        authorizationService.check {
            hasProfileReadRight(profileCode) AND
                    hasProfileWriteRight(profileCode) AND
                    hasDomainConfigurationElementsAccessTagReadRight(ids) AND
                    hasDomainConfigurationElementsAccessTagWriteRight(ids)
        }
    }

    fun checkGetDomainConfigurationAttributeTreeAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkGetDomainConfigurationCollectionDetailsAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    /**
     * Viewing element details needs read rights only: profile read plus access-tag read over the
     * element's access-controlled id, if any.
     */
    fun checkGetDomainConfigurationElementDetailsAccess(path: String, profileCode: String) {
        val ids = getDomainConfigurationElementAcTagIds(path, profileCode)

        authorizationService.check {
            hasProfileReadRight(profileCode) AND
                    hasDomainConfigurationElementsAccessTagReadRight(ids)
        }
    }

    fun checkGetDomainConfigurationReferableElementsAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkGetDomainConfigurationCopyableElementsAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkGetDomainConfigurationCollectionAccessInfoAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    /**
     * Token management sits under SYSTEM_CONFIG_ACCESS like the other administrative areas.
     */
    fun checkGetTokensAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkDeleteTokensAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkCreateTokenAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    /**
     * Listing context types is not tied to a profile; any read access to rule elements is enough.
     */
    fun checkGetContextTypesAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess()
    }

    /**
     * Changing contexts, whether by clearing, creating, importing, updating or deleting, needs
     * read and write on the exact profile.
     */
    fun checkClearContextAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkCreateContextTypeAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkImportContextAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    /**
     * Export alone goes through hasReadRightForProfileOrGlobal. profileCode is non-null, so this
     * means PAR_R_ALL or read right on that profile, and PAR_R_ALL suffices here where the other
     * context checks need the profile right itself.
     */
    fun checkExportContextAccess(profileCode: String) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    fun checkUpdateContextTypeAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkDeleteContextTypeAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    /**
     * Tag reads need any rule-element read access. Creating, importing, deleting and updating tags
     * below also need any rule-element write access, with no profile involved.
     */
    fun checkGetTagsAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess()
    }

    fun checkGetAvailableTagsAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess()
    }

    fun checkCreateTagAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess() AND hasAnyRuleElementsWriteAccess()
    }

    fun checkImportTagsAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess() AND hasAnyRuleElementsWriteAccess()
    }

    fun checkExportTagsAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess()
    }

    fun checkDeleteTagAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess() AND hasAnyRuleElementsWriteAccess()
    }

    fun checkUpdateTagAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess() AND hasAnyRuleElementsWriteAccess()
    }

    /**
     * A null profileCode means the global scope for the profile rights. The element rights resolve
     * codes to ids according to type. For DOMAIN with a null profileCode, requireNotNull in the
     * helpers throws IllegalArgumentException. For example, FUNCTION with codes {"f"} and profile
     * "P" needs PAR_R_ALL or read on P, PAR_W_ALL or write on P, and function access-tag read and
     * write over the ids whose code is "f" in P.
     */
    fun checkSetTagsAccess(type: ElementType, codes: Set<String>, profileCode: String?) =
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasElementsAccessTagReadRight(type, codes, profileCode) AND
                    hasElementsAccessTagWriteRight(type, codes, profileCode)
        }

    /**
     * Either administrators or anyone who can read some rule element may list profiles.
     */
    fun checkGetProfilesAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS") OR hasAnyRuleElementsReadAccess()
    }

    fun checkCreateProfileAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkUpdateProfileAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    /**
     * Moving an element needs write on both its current and its new scope. A null
     * currentProfileCode selects the global write right, so assigning a global element to profile
     * "P" needs global write plus PAR_W_ALL or write on P.
     */
    fun checkAssignToProfileAccess(currentProfileCode: String?, newProfileCode: String) {
        authorizationService.check {
            hasWriteRightForProfileOrGlobal(currentProfileCode) AND
                    hasWriteRightForProfileOrGlobal(newProfileCode)
        }
    }

    /**
     * The literal null passes the global write right as the second condition, next to write on the
     * current profile.
     */
    fun checkDetachFromProfileAccess(currentProfileCode: String) {
        authorizationService.check {
            hasWriteRightForProfileOrGlobal(currentProfileCode) AND
                    hasWriteRightForProfileOrGlobal(null)
        }
    }

    fun checkDeleteProfileAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetUsersAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetUserAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkCreateUserAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkUpdateUserAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    /**
     * If the login names the current user, CannotDeleteYourselfException is thrown before any
     * right is checked. Otherwise the rule is the one for updating a user, which is
     * SYSTEM_CONFIG_ACCESS.
     */
    fun checkDeleteUserAccess(login: String) {
        if (authorizationService.isOwner(login).authorized)
            throw CannotDeleteYourselfException()
        checkUpdateUserAccess()
    }

    /**
     * This overload has no login, so the self-deletion test is skipped and only
     * SYSTEM_CONFIG_ACCESS is required.
     */
    fun checkDeleteUserAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkChangeUserPasswordAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkImportUsersAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkExportUsersAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetUserLoginHistoryAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkInvalidateAllCacheUsersAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkInvalidateCacheUserAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetGrantsAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetRolesAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkCreateRoleAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkUpdateRoleAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkDeleteRoleAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkExportRolesAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkImportRolesAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetConfigParamsAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkSaveConfigParamsAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    /**
     * Snapshot rights are split by direction: SNAPSHOT_UPLOAD covers import, history, async
     * submission and job listing, and SNAPSHOT_DOWNLOAD covers export.
     */
    fun checkImportSnapshotAccess() = authorizationService.check {
        hasRight("SNAPSHOT_UPLOAD")
    }

    fun checkExportSnapshotAccess() = authorizationService.check {
        hasRight("SNAPSHOT_DOWNLOAD")
    }

    /**
     * Lock inspection and release for snapshot imports and work sessions are administrative and
     * need SYSTEM_CONFIG_ACCESS.
     */
    fun checkReleaseImportSnapshotLockAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetSnapshotImportLocksAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetWorkSessionLocksAccess() = authorizationService.check {
        hasRight("SYSTEM_CONFIG_ACCESS")
    }

    fun checkGetSnapshotHistoryAccess() = authorizationService.check {
        hasRight("SNAPSHOT_UPLOAD")
    }

    fun checkSubmitAsyncSnapshotImportAccess() = authorizationService.check {
        hasRight("SNAPSHOT_UPLOAD")
    }

    /**
     * Reading one import job always needs SNAPSHOT_UPLOAD, and then either SYSTEM_CONFIG_ACCESS or
     * being the job's owner. The parentheses keep the OR inside the AND, for the same
     * left-to-right grouping reason as in publishing.
     */
    fun checkGetSnapshotImportJobAccess(ownerUsername: String) = authorizationService.check {
        hasRight("SNAPSHOT_UPLOAD") AND
                (hasRight("SYSTEM_CONFIG_ACCESS") OR isOwner(ownerUsername))
    }

    fun checkGetSnapshotImportJobsAccess() = authorizationService.check {
        hasRight("SNAPSHOT_UPLOAD")
    }

    /**
     * Every test-case and test-case-package change needs TESTER_WRITE; no read or profile right is
     * involved.
     */
    fun checkCreateTestCaseAccess() = authorizationService.check {
        hasRight("TESTER_WRITE")
    }

    fun checkUpdateTestCaseAccess() = authorizationService.check {
        hasRight("TESTER_WRITE")
    }

    fun checkDeleteTestCaseAccess() = authorizationService.check {
        hasRight("TESTER_WRITE")
    }

    fun checkCreateTestCasePackageAccess() = authorizationService.check {
        hasRight("TESTER_WRITE")
    }

    fun checkUpdateTestCasePackageAccess() = authorizationService.check {
        hasRight("TESTER_WRITE")
    }

    fun checkDeleteTestCasePackageAccess() = authorizationService.check {
        hasRight("TESTER_WRITE")
    }

    /**
     * Region reads and exports need profile read; the changing region operations below pair read
     * with write.
     */
    fun checkGetRegionsAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkGetRegionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkExportRegionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkImportRegionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkCreateRegionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkUpdateRegionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkDeleteRegionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    /**
     * Attaching and detaching elements share one rule, computed by changeRegionRequirement inside
     * the check lambda, so any element lookups happen while that lambda is being evaluated.
     */
    fun checkAttachToRegionAccess(type: ElementType, codes: Set<String>, profileCode: String) =
        authorizationService.check {
            changeRegionRequirement(type, codes, profileCode)
        }

    fun checkDetachFromRegionAccess(type: ElementType, codes: Set<String>, profileCode: String) =
        authorizationService.check {
            changeRegionRequirement(type, codes, profileCode)
        }

    /**
     * DOMAIN elements are resolved by path to their access-controlled ids and also need profile
     * read and write. Every other type goes through the generic access-tag helpers only, with no
     * profile read or write right, and resolves codes by type within the given profile.
     */
    private fun AuthorizationService.changeRegionRequirement(
        type: ElementType, codes: Set<String>, profileCode: String
    ) = when (type) {
        ElementType.DOMAIN -> {
            // Each path contributes at most one id, and only when that element has an
            // access-control tag. Paths to untagged elements add nothing to the set.
            val ids = getDomainConfigurationElementAcTagIds(codes, profileCode)
            hasProfileReadRight(profileCode) AND
                    hasProfileWriteRight(profileCode) AND
                    hasDomainConfigurationElementsAccessTagReadRight(ids) AND
                    hasDomainConfigurationElementsAccessTagWriteRight(ids)
        }

        else -> hasElementsAccessTagReadRight(type, codes, profileCode) AND
                hasElementsAccessTagWriteRight(type, codes, profileCode)
    }

    /**
     * Cloning, deleting and updating versions and editing timelines need read and write on the
     * profile.
     */
    fun checkCloneVersionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkDeleteVersionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkUpdateVersionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkAddTimelineAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    fun checkDeleteTimelineAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode) AND hasProfileWriteRight(profileCode)
    }

    /**
     * Getting, changing and restoring the user's version need only profile read, so a reader can
     * switch versions without write right.
     */
    fun checkGetUserVersionsAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkChangeUserVersionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    fun checkRestoreSystemVersionAccess(profileCode: String) = authorizationService.check {
        hasProfileReadRight(profileCode)
    }

    /**
     * The single code is wrapped in a set so it shares getDecisionTableIds with the bulk checks.
     * An unknown code yields an empty id set, which is then what the tag-read predicate receives.
     */
    fun checkGetDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode);
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    /**
     * Profile-wide decision-table reads, comparisons, extracts and exports check only the
     * profile-or-global read right, with no per-table lookup.
     */
    fun checkGetDecisionTablesAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    fun checkCompareWithExtractDecisionTablesAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    /**
     * Creating and importing need profile-or-global read and write, but no tag rights, since no
     * existing table codes are passed in.
     */
    fun checkCreateDecisionTableAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode) AND hasWriteRightForProfileOrGlobal(profileCode)
    }

    fun checkImportDecisionTablesAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode) AND hasWriteRightForProfileOrGlobal(profileCode)
    }

    fun checkExtractDecisionTablesAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    fun checkExportDecisionTablesAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    /**
     * Exporting one table needs read on the scope plus tag read over that table's ids.
     */
    fun checkExportDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    /**
     * All given codes are resolved in one pass over the profile's tables, and tag read and write
     * are asked over the whole id set together.
     */
    fun checkDeleteDecisionTablesAccess(codes: Set<String>, profileCode: String?) {
        val ids = getDecisionTableIds(codes, profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    /**
     * Opening a decision table is treated as an editing action: it needs write on the scope and
     * tag write, not just read.
     */
    fun checkOpenDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    fun checkUpdateDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    fun checkRenameDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    /**
     * History, historical views and historical exports are reads: scope read plus tag read.
     * Restoring history (below) adds both write rights.
     */
    fun checkGetDecisionTableHistoryAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkGetHistoricalDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkRestoreHistoricalDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    fun checkExportHistoricalDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    /**
     * Duplicating uses the full four-part rule, including tag write on the source table's ids.
     */
    fun checkDuplicateDecisionTableAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    /**
     * Matrix search and export reuse the decision-table id lookup and read rights for the given
     * code.
     */
    fun checkSearchMatrixAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkExportMatrixAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    /**
     * Matrix updates and imports need scope write and tag write in addition to the read rights.
     */
    fun checkUpdateMatrixAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    fun checkImportMatrixAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    fun checkGetHistoricalMatrixAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkExportHistoricalMatrixAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    /**
     * Function checks mirror the decision-table ones but resolve ids through the functions port
     * and use the function access-tag rights.
     */
    fun checkGetFunctionAccess(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasFunctionsAccessTagReadRight(ids)
        }
    }

    fun checkGetFunctionsAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    /**
     * Creation needs read and write on the scope and no tag rights, since there is no existing
     * function yet.
     */
    fun checkCreateFunctionAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode) AND hasWriteRightForProfileOrGlobal(profileCode)
    }

    fun checkCompareWithExtractFunctionsAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    fun checkExtractFunctionsAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    fun checkUpdateFunctionAccess(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids) AND
                    hasFunctionsAccessTagWriteRight(ids)
        }
    }

    fun checkRenameFunctionAccess(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids) AND
                    hasFunctionsAccessTagWriteRight(ids)
        }
    }

    /**
     * Bulk delete resolves every code in a single pass over the profile's functions and applies
     * tag read and write over the combined id set.
     */
    fun checkDeleteFunctionsAccess(codes: Set<String>, profileCode: String?) {
        val ids = getFunctionIds(codes, profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids) AND
                    hasFunctionsAccessTagWriteRight(ids)
        }
    }

    // Returns the element profile codes the caller has no write right for (null: global).
    fun checkImportFunctionsAccess(
        profileCode: String?, elementProfileCodes: Set<String?> = emptySet()
    ): Set<String?> {
        // This profile-level check runs first; only when it returns is the per-element filtering
        // done. With elementProfileCodes {"X", null} and a caller who has write on X but no global
        // write right, the method returns {null}.
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode)
        }
        return elementProfileCodes
            .filterNot { authorizationService.isAuthorized { hasWriteRightForProfileOrGlobal(it) } }
            .toSet()
    }

    fun checkExportFunctionsAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    fun checkGetFunctionHistoryAccess(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasFunctionsAccessTagReadRight(ids)
        }
    }

    fun checkGetHistoricalFunctionAccess(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasFunctionsAccessTagReadRight(ids)
        }
    }

    fun checkExportHistoricalFunctionAccess(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasFunctionsAccessTagReadRight(ids)
        }
    }

    fun checkRestoreHistoricalFunctionAccess(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids) AND
                    hasFunctionsAccessTagWriteRight(ids)
        }
    }

    /**
     * Validation is a read operation and needs only the scope read right.
     */
    fun checkValidateFunctionAccess(profileCode: String?) = authorizationService.check {
        hasReadRightForProfileOrGlobal(profileCode)
    }

    /**
     * Flow ids come from the flow-descriptors port but go to the function access-tag rights, as in
     * every flow check in this class.
     */
    fun checkGetFlowAccess(code: String, profileCode: String?) {
        val ids = getFlowIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasFunctionsAccessTagReadRight(ids)
        }
    }

    /**
     * Listing flows has no per-flow lookup, so only scope read is checked.
     */
    fun checkGetFlowsAccess(profileCode: String?) {
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode)
        }
    }

    fun checkCreateFlowAccess(profileCode: String?) {
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasWriteRightForProfileOrGlobal(profileCode)
        }
    }

    /**
     * Updating, deleting, renaming and restoring flows use the four-part rule: scope read and
     * write plus function access-tag read and write over the flow ids.
     */
    fun checkUpdateFlowAccess(code: String, profileCode: String?) {
        val ids = getFlowIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids) AND
                    hasFunctionsAccessTagWriteRight(ids)
        }
    }

    fun checkDeleteFlowsAccess(codes: Set<String>, profileCode: String?) {
        val ids = getFlowIds(codes, profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids) AND
                    hasFunctionsAccessTagWriteRight(ids)
        }
    }

    fun checkRenameFlowAccess(code: String, profileCode: String?) {
        val ids = getFlowIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids) AND
                    hasFunctionsAccessTagWriteRight(ids)
        }
    }

    fun checkGetFlowHistoryAccess(code: String, profileCode: String?) {
        val ids = getFlowIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids)
        }
    }

    fun checkGetHistoricalFlowAccess(code: String, profileCode: String?) {
        val ids = getFlowIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids)
        }
    }

    /**
     * This overload is for a whole-scope export and checks only scope read. The overload below
     * takes specific codes and adds tag read over their ids.
     */
    fun checkExportFlowsAccess(profileCode: String?) {
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode)
        }
    }

    fun checkExportFlowsAccess(codes: Set<String>, profileCode: String?) {
        val ids = getFlowIds(codes, profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids)
        }
    }

    fun checkExportHistoricalFlowAccess(code: String, profileCode: String?) {
        val ids = getFlowIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids)
        }
    }

    fun checkRestoreHistoricalFlowAccess(code: String, profileCode: String?) {
        val ids = getFlowIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasFunctionsAccessTagReadRight(ids) AND
                    hasFunctionsAccessTagWriteRight(ids)
        }
    }

    // Returns the element profile codes the caller has no write right for.
    fun checkImportFlowsAccess(
        profileCode: String?, elementProfileCodes: Set<String?> = emptySet()
    ): Set<String?> {
        // With the default empty elementProfileCodes, only this check applies and the method
        // returns an empty set.
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode)
        }
        // Same filtering as for functions. Element profile codes without write access (for null,
        // the global scope) are returned to the caller rather than rejected.
        return elementProfileCodes
            .filterNot { authorizationService.isAuthorized { hasWriteRightForProfileOrGlobal(it) } }
            .toSet()
    }

    /**
     * External sources are looked up through the decision-tables port and use the decision-table
     * access-tag rights.
     */
    fun checkGetExternalSourceAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkGetHistoricalExternalSourceAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkUpdateExternalSourceAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    /**
     * AI model sources and their files likewise resolve through decision-table ids; reads need
     * scope read and tag read, and updates add both write rights.
     */
    fun checkGetAiModelSourceAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkGetAiModelSourceFileAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkGetHistoricalAiModelSourceAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkUpdateAiModelSourceAccess(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND
                    hasWriteRightForProfileOrGlobal(profileCode) AND
                    hasDecisionTablesAccessTagReadRight(ids) AND
                    hasDecisionTablesAccessTagWriteRight(ids)
        }
    }

    /**
     * Thin wrappers that expose the any-rule-element read and write rules as standalone checks;
     * profiler access needs both.
     */
    fun checkAnyRuleElementsReadAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess()
    }

    fun checkAnyRuleElementsWriteAccess() = authorizationService.check {
        hasAnyRuleElementsWriteAccess()
    }

    fun checkProfilerAccess() = authorizationService.check {
        hasAnyRuleElementsReadAccess() AND hasAnyRuleElementsWriteAccess()
    }

    /**
     * Explaining and generating a function need only read rights: scope read plus tag read over
     * the function's ids.
     */
    fun checkExplainFunction(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasFunctionsAccessTagReadRight(ids)
        }
    }

    fun checkGenerateFunction(code: String, profileCode: String?) {
        val ids = getFunctionIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasFunctionsAccessTagReadRight(ids)
        }
    }

    /**
     * Explaining and generating a decision table need only read rights: scope read plus tag read
     * over the table's ids.
     */
    fun checkExplainDecisionTable(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    fun checkGenerateDecisionTable(code: String, profileCode: String?) {
        val ids = getDecisionTableIds(setOf(code), profileCode)
        authorizationService.check {
            hasReadRightForProfileOrGlobal(profileCode) AND hasDecisionTablesAccessTagReadRight(ids)
        }
    }

    /**
     * Returns whatever the owner port returns for the session id; callers pass it straight to
     * isOwner.
     */
    private fun getWorkSessionOwner(id: Int) =
        getWorkSessionOwnerPort.handle(GetWorkSessionOwnerEvent(WorkSessionId(id)))

    /**
     * Fetches all tables of the scope, keeps those whose code is in codes, and collects their ids.
     * For example, codes {"A"} and tables (A,5), (B,7), (A,9) give {5, 9}. Timer.log wraps the
     * work under the label, and the block's value becomes the result.
     */
    private fun getDecisionTableIds(codes: Set<String>, profileCode: String?) =
        Timer.log(logger, "getDecisionTableIds") {
            getDecisionTablesPort.handle(GetDecisionTablesEvent(profileCode))
                .asSequence()
                .filter { codes.contains(it.code) }
                .map { it.id }
                .toSet()
        }

    /**
     * Same filtering as for decision tables, over the functions port; codes with no match
     * contribute no ids.
     */
    private fun getFunctionIds(codes: Set<String>, profileCode: String?) =
        Timer.log(logger, "getFunctionIds") {
            getFunctionsPort.handle(GetFunctionsEvent(profileCode))
                .asSequence()
                .filter { codes.contains(it.code) }
                .map { it.id }
                .toSet()
        }

    /**
     * Same filtering again, over the flow descriptors of the scope.
     */
    private fun getFlowIds(codes: Set<String>, profileCode: String?) =
        Timer.log(logger, "getFlowIds") {
            getFlowsPort.handle(GetFlowsEvent(profileCode))
                .asSequence()
                .filter { codes.contains(it.code) }
                .map { it.id }
                .toSet()
        }

    /**
     * Reads the whole configuration tree of the profile and flattens it to element ids, leaving
     * out collection nodes.
     */
    private fun getAllDomainConfigurationElementIds(profileCode: String) =
        Timer.log(logger, "getAllDomainConfigurationElementIds") {
            val tree =
                getDomainConfigurationTreePort.handle(GetDomainConfigurationTreeEvent(profileCode))
            collectElementIds(tree.nodes)
        }

    /**
     * Yields the element's id only when at least one of its tags has accessControl set; otherwise
     * it yields an empty set.
     */
    private fun getDomainConfigurationElementAcTagIds(path: String, profileCode: String): Set<Int> {
        val element = getDomainConfigurationElementPort.handle(
            GetDomainConfigurationElementEvent(path, profileCode)
        )
        // The elvis to false covers a missing domainElement or missing tags, which then give an
        // empty set.
        return if (element.domainElement?.tags?.any { it.accessControl } ?: false) {
            setOfNotNull(element.domainElement?.id)
        } else {
            emptySet()
        }
    }

    /**
     * The set overload unions the single-path results, so duplicate paths or shared elements count
     * once.
     */
    private fun getDomainConfigurationElementAcTagIds(paths: Set<String>, profileCode: String) =
        paths.flatMap { getDomainConfigurationElementAcTagIds(it, profileCode) }.toSet()

    /**
     * Walks depth first, keeping children's ids and the node's own id unless it is a COLLECTION.
     * For example, a collection 1 holding element 2, which holds element 3, gives {2, 3}.
     */
    private fun collectElementIds(nodes: List<DomainConfigurationTreeNode>): Set<Int> =
        nodes.flatMap { node ->
            val childIds = collectElementIds(node.children)
            // A collection is left out itself, but its children are still included through
            // childIds.
            if (node.type != DomainConfigurationTreeNodeType.COLLECTION) childIds + node.id else childIds
        }.toSet()

    /**
     * Unlike the access-control variant above, this keeps every found element's id whether tagged
     * or not. Paths whose element or id is null are dropped. It is used by the DOMAIN branch of
     * the generic tag helpers.
     */
    private fun getDomainConfigurationElementIds(paths: Set<String>, profileCode: String) =
        Timer.log(logger, "getDomainConfigurationElementIds") {
            paths.asSequence()
                .map { GetDomainConfigurationElementEvent(it, profileCode) }
                .map { getDomainConfigurationElementPort.handle(it) }
                .mapNotNull { it.domainElement }
                .mapNotNull { it.id }
                .toSet()
        }

    /**
     * Returns the profile codes of the session's elements for the publish rule, timed under its
     * own label.
     */
    private fun getProfilesOfWorkSessionElements(workSessionId: Int) =
        Timer.log(logger, "getProfilesOfWorkSessionElements") {
            val event = GetProfilesOfWorkSessionElementsEvent(WorkSessionId(workSessionId))
            getProfilesOfWorkSessionElementsPort.handle(event).profileCodes
        }

    /**
     * A non-null profile accepts PAR_R_ALL or read right on that profile; null falls back to the
     * global parametrization read right. For example, "P" passes with PAR_R_ALL alone, while null
     * needs the global right.
     */
    private fun AuthorizationService.hasReadRightForProfileOrGlobal(profileCode: String?): AuthorizationService.Element =
        profileCode?.let {
            hasRight("PAR_R_ALL") OR hasProfileReadRight(it)
        } ?: hasGlobalParametrizationReadRight()

    /**
     * Write counterpart: PAR_W_ALL or write on the profile, or the global parametrization write
     * right when profileCode is null.
     */
    private fun AuthorizationService.hasWriteRightForProfileOrGlobal(profileCode: String?): AuthorizationService.Element =
        profileCode?.let {
            hasRight("PAR_W_ALL") OR hasProfileWriteRight(it)
        } ?: hasGlobalParametrizationWriteRight()

    /**
     * Dispatches on element type to the matching id lookup and tag-read predicate. DOMAIN requires
     * a profile, and requireNotNull throws IllegalArgumentException for null. Flows use the
     * function tag right.
     */
    private fun AuthorizationService.hasElementsAccessTagReadRight(
        type: ElementType,
        codes: Set<String>,
        profileCode: String?
    ) = when (type) {
        ElementType.DOMAIN -> hasDomainConfigurationElementsAccessTagReadRight(
            getDomainConfigurationElementIds(codes, requireNotNull(profileCode))
        )

        ElementType.FUNCTION -> hasFunctionsAccessTagReadRight(getFunctionIds(codes, profileCode))
        ElementType.FLOW -> hasFunctionsAccessTagReadRight(getFlowIds(codes, profileCode))
        ElementType.DECISION_TABLE -> hasDecisionTablesAccessTagReadRight(
            getDecisionTableIds(codes, profileCode)
        )
    }

    /**
     * Write counterpart of the dispatcher above, with the same type mapping and the same non-null
     * profile requirement for DOMAIN.
     */
    private fun AuthorizationService.hasElementsAccessTagWriteRight(
        type: ElementType,
        codes: Set<String>,
        profileCode: String?
    ) = when (type) {
        ElementType.DOMAIN -> hasDomainConfigurationElementsAccessTagWriteRight(
            getDomainConfigurationElementIds(codes, requireNotNull(profileCode))
        )

        ElementType.FUNCTION -> hasFunctionsAccessTagWriteRight(getFunctionIds(codes, profileCode))
        ElementType.FLOW -> hasFunctionsAccessTagWriteRight(getFlowIds(codes, profileCode))
        ElementType.DECISION_TABLE -> hasDecisionTablesAccessTagWriteRight(
            getDecisionTableIds(codes, profileCode)
        )
    }

    /**
     * The logger is shared by all instances and is used only to label the Timer.log measurements.
     */
    private companion object {
        val logger = KotlinLogging.logger {}
    }
}
