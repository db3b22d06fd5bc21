/*
 * Bundles a snapshot payload stream with its owner, file name, size, and optional profile code and
 * import options.
 */
package io.oblevik.studio.app.snapshot.out.port

import java.io.InputStream

class CreateAsyncSnapshotImportJobEvent(
    val ownerUsername: String,
    val fileName: String,
    val fileSize: Long,
    val payload: InputStream,
    val profileCode: String?,
    val importOptions: String?
)
