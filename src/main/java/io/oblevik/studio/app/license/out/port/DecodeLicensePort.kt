/*
 * Outbound port that turns a decode event directly into a decode result.
 */
package io.oblevik.studio.app.license.out.port

import io.oblevik.studio.app.license.dto.DecodeLicenseResult

interface DecodeLicensePort {
    fun handle(event: DecodeLicenseEvent): DecodeLicenseResult
}
