/*
 * Upload input: target code, optional profile code, model file stream and file name.
 */
package io.oblevik.studio.app.aimodelsource.dto

import java.io.InputStream

class UpdateAiModelSourceCommand(
    val code: String,
    val profileCode: String?,
    val modelFileContent: InputStream,
    val modelFileName: String,
)
