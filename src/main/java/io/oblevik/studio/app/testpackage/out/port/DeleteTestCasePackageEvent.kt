/*
 * Deletion event that identifies the package only by name, copied unchanged from the delete
 * command.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.app.testpackage.dto.DeleteTestCasePackageCommand

data class DeleteTestCasePackageEvent(val name: String) {

    companion object {
        fun from(command: DeleteTestCasePackageCommand) = DeleteTestCasePackageEvent(command.name)
    }

}
