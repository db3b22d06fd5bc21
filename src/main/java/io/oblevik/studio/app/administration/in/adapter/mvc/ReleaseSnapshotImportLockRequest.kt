/*
 * Holds the body of a snapshot lock release, which chooses the lock by userName. The @field:
 * target puts NotBlank on the backing field, where bean validation reads it.
 */
package io.oblevik.studio.app.administration.`in`.adapter.mvc

import io.oblevik.studio.app.administration.dto.ReleaseSnapshotImportLockCommand
import jakarta.validation.constraints.NotBlank

data class ReleaseSnapshotImportLockRequest(
    @field:NotBlank
    val userName: String,
) {
    fun toCommand() = ReleaseSnapshotImportLockCommand(
        userName = userName,
    )
}
