/*
 * Holds one blocked flag, which starts cleared: block sets it, the port's unblock clears it, and
 * isBlocked reads it without locking.
 */
package io.oblevik.studio.app.license.watcher

import io.oblevik.studio.app.license.out.port.UnblockLicensePort
import java.util.concurrent.atomic.AtomicBoolean

class LicenseBlockState : UnblockLicensePort {
    private val blocked = AtomicBoolean(false)

    fun block() {
        blocked.set(true)
    }

    override fun unblock() {
        blocked.set(false)
    }

    fun isBlocked(): Boolean = blocked.get()
}
