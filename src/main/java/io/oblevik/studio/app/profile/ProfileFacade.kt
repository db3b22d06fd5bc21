/*
 * Extends the inbound ProfilePort and redeclares its operations with override, adding none of its
 * own, so the bean built as ProfileFacade also satisfies injection of ProfilePort. Each operation
 * takes one query or command object and returns a matching result object; DefaultProfileFacade is
 * the implementation wired by ProfileAppConfiguration.
 */
package io.oblevik.studio.app.profile

import io.oblevik.studio.app.profile.dto.AssignToProfileCommand
import io.oblevik.studio.app.profile.dto.AssignToProfileResult
import io.oblevik.studio.app.profile.dto.CreateProfileCommand
import io.oblevik.studio.app.profile.dto.CreateProfileResult
import io.oblevik.studio.app.profile.dto.DeleteProfileCommand
import io.oblevik.studio.app.profile.dto.DeleteProfileResult
import io.oblevik.studio.app.profile.dto.DetachFromProfileCommand
import io.oblevik.studio.app.profile.dto.DetachFromProfileResult
import io.oblevik.studio.app.profile.dto.GetProfilesQuery
import io.oblevik.studio.app.profile.dto.GetProfilesResult
import io.oblevik.studio.app.profile.dto.UpdateProfileCommand
import io.oblevik.studio.app.profile.dto.UpdateProfileResult
import io.oblevik.studio.app.profile.`in`.port.ProfilePort

/**
 * This interface is public while its implementation is internal, so other modules depend only on
 * the contract.
 */
interface ProfileFacade : ProfilePort {
    override fun getProfiles(query: GetProfilesQuery): GetProfilesResult

    override fun deleteProfile(command: DeleteProfileCommand): DeleteProfileResult

    override fun create(command: CreateProfileCommand): CreateProfileResult

    override fun update(command: UpdateProfileCommand): UpdateProfileResult

    override fun assignToProfile(command: AssignToProfileCommand): AssignToProfileResult

    override fun detachFromProfile(command: DetachFromProfileCommand): DetachFromProfileResult
}
