/*
 * Carries an import's input stream together with the target profile code.
 */
package io.oblevik.studio.app.region.dto

import java.io.InputStream

data class ImportRegionCommand(
    val inputStream: InputStream,
    val profileCode: String
)
