/*
 * Carries only the profile code whose contexts are to be exported.
 */
package io.oblevik.studio.app.context.dto

class ExportContextCommand(
    val profileCode: String,
)
