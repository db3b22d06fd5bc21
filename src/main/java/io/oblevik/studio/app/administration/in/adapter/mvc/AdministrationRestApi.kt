/*
 * Declares the HTTP contract that AdministrationController implements, while the URL mappings live
 * in the controller itself. The Swagger annotations group the endpoints under one tag and give
 * each one the summary shown in the generated API docs.
 */
package io.oblevik.studio.app.administration.`in`.adapter.mvc

import io.swagger.v3.oas.annotations.Operation
import io.swagger.v3.oas.annotations.tags.Tag
import org.springframework.validation.annotation.Validated

@Tag(
    name = "Administration",
)
@Validated
internal interface AdministrationRestApi {

    @Operation(summary = "Returns all snapshot import locks.")
    fun getSnapshotImportLocks() : List<GetSnapshotImportLocksResponse>

    @Operation(summary = "Returns all work session locks.")
    fun getWorkSessionLocks() : List<GetWorkSessionLocksResponse>

    @Operation(summary = "Releases import snapshot lock. Warning! Use only in case of emergency!")
    fun releaseSnapshotImportLock(@Validated request: ReleaseSnapshotImportLockRequest) : ReleaseSnapshotImportLockResponse

    @Operation(summary = "Releases work session lock. Warning! Use only in case of emergency!")
    fun releaseWorkSessionLock(@Validated request: ReleaseWorkSessionLockRequest) : ReleaseWorkSessionLockResponse
}
