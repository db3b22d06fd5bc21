/*
 * Release outcome holding only a Status; as a data class, compared by value.
 */
package io.oblevik.studio.app.administration.dto

import io.oblevik.studio.app.common.Status

data class ReleaseSnapshotImportLockResult(
    val status: Status
)
