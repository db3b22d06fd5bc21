package io.oblevik.studio.app.diagnostic.out.port

import io.oblevik.studio.domain.license.License
import java.time.LocalDateTime

/**
 * Returns the License for the supplied now timestamp, or null when the adapter finds none.
 */
interface GetCurrentLicensePort {
    fun handle(now: LocalDateTime): License?
}
