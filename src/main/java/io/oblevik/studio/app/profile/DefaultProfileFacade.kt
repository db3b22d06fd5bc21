/*
 * Routes each profile operation to its own use case object: every method passes the query or
 * command straight to that use case's handle and returns its result unchanged. The only state is
 * the six use cases received at construction, so the facade adds no checks, mapping or call
 * ordering of its own and its methods can be called in any order.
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
import io.oblevik.studio.app.profile.usecase.AssignToProfileUseCase
import io.oblevik.studio.app.profile.usecase.CreateProfileUseCase
import io.oblevik.studio.app.profile.usecase.DeleteProfileUseCase
import io.oblevik.studio.app.profile.usecase.DetachFromProfileUseCase
import io.oblevik.studio.app.profile.usecase.GetProfilesUseCase
import io.oblevik.studio.app.profile.usecase.UpdateProfileUseCase

/**
 * Internal, so code outside the module reaches it only through ProfileFacade; it carries no Spring
 * annotation and is built together with its use cases in ProfileAppConfiguration.
 */
internal class DefaultProfileFacade (
    private val getProfilesUseCase: GetProfilesUseCase,
    private val deleteProfileUseCase: DeleteProfileUseCase,
    private val createProfileUseCase: CreateProfileUseCase,
    private val updateProfileUseCase: UpdateProfileUseCase,
    private val assignToProfileUseCase: AssignToProfileUseCase,
    private val detachFromProfileUseCase: DetachFromProfileUseCase
) : ProfileFacade {
    /**
     * Expression bodies keep each method a one-line delegation, so a change of behaviour for an
     * operation belongs in the matching use case.
     */
    override fun getProfiles(query: GetProfilesQuery): GetProfilesResult =
        getProfilesUseCase.handle(query)

    override fun deleteProfile(command: DeleteProfileCommand): DeleteProfileResult =
        deleteProfileUseCase.handle(command)

    override fun create(command: CreateProfileCommand): CreateProfileResult =
        createProfileUseCase.handle(command)

    override fun update(command: UpdateProfileCommand): UpdateProfileResult =
        updateProfileUseCase.handle(command)

    override fun assignToProfile(command: AssignToProfileCommand): AssignToProfileResult =
        assignToProfileUseCase.handle(command)

    override fun detachFromProfile(command: DetachFromProfileCommand): DetachFromProfileResult =
        detachFromProfileUseCase.handle(command)
}
