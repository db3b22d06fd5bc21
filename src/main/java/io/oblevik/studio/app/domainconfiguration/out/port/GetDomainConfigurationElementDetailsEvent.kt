/*
 * Carries the lookup parameters for one configuration element's details from the inbound query to
 * the outbound port.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationElementDetailsQuery

data class GetDomainConfigurationElementDetailsEvent(
    val path: String,
    val profileCode: String,
    val head: Boolean = false,
    val regionCode: String? = null,
    val versionNumber: String? = null,
) {
    companion object {
        /**
         * Copies every query field explicitly, so the defaults above apply only when the event is
         * built directly.
         */
        fun from(query: GetDomainConfigurationElementDetailsQuery) = GetDomainConfigurationElementDetailsEvent(
            path = query.path,
            profileCode = query.profileCode,
            head = query.head,
            regionCode = query.regionCode,
            versionNumber = query.versionNumber
        )
    }
}
