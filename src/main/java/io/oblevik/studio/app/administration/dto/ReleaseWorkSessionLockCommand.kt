/*
 * Command carrying the integer workSessionId for a work session lock release.
 */
package io.oblevik.studio.app.administration.dto

data class ReleaseWorkSessionLockCommand(
    val workSessionId: Int
)
