/*
 * Declares the inbound operations on profiles: listing, deleting, creating, updating, and
 * assigning or detaching elements. Each method takes one command or query object and returns its
 * own result type, so callers depend only on these DTOs.
 */
package io.oblevik.studio.app.profile.`in`.port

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

interface ProfilePort {

  fun getProfiles(query: GetProfilesQuery): GetProfilesResult
  fun deleteProfile(command: DeleteProfileCommand): DeleteProfileResult

  fun create(command: CreateProfileCommand): CreateProfileResult
  fun update(command: UpdateProfileCommand): UpdateProfileResult

  /**
   * Assigning and detaching act on elements rather than on a profile's own data; their commands
   * carry an element type, a set of codes and, for assignment, a target profile code.
   */
  fun assignToProfile(command: AssignToProfileCommand): AssignToProfileResult
  fun detachFromProfile(command: DetachFromProfileCommand): DetachFromProfileResult

}
