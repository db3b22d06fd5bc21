/*
 * Identifies by numeric id the work session whose lock should be released.
 */
package io.oblevik.studio.app.administration.out.port

data class ReleaseWorkSessionLockEvent(val workSessionId: Int)
