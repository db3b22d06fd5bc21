/*
 * Outbound lookup of a license for a given moment, returning null when none is found.
 */
package io.oblevik.studio.app.license.out.port

import io.oblevik.studio.domain.license.License
import java.time.LocalDateTime

interface GetActiveLicensePort {
    fun handle(now: LocalDateTime): License?
}
