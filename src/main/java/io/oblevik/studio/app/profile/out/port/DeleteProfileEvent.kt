/*
 * Carries only the code of the profile to delete, copied from the delete command.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.app.profile.dto.DeleteProfileCommand

class DeleteProfileEvent(val profileCode: String) {

  companion object {
    fun from(command: DeleteProfileCommand) = DeleteProfileEvent(command.profileCode)
  }

}
