/*
 * Outbound request to fetch one external source by code, with optional profile, region and
 * version, and with head defaulting to false.
 */
package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.app.externalsource.dto.GetExternalSourceQuery

data class GetExternalSourceEvent(val code: String, val profileCode: String?, val head: Boolean = false, val regionCode: String? = null, val versionNumber: String? = null) {
    companion object {
        /**
         * Copies every query field in order, so the defaults apply only when the event is built
         * directly.
         */
        fun from(query: GetExternalSourceQuery) = GetExternalSourceEvent(query.code, query.profileCode, query.head, query.regionCode, query.versionNumber)
    }
}
