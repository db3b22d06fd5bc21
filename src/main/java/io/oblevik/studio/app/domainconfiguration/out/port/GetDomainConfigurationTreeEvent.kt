/*
 * Asks for a profile's whole configuration tree; the query is reduced to its profile code alone.
 */
package io.oblevik.studio.app.domainconfiguration.out.port

import io.oblevik.studio.app.domainconfiguration.`in`.port.GetDomainConfigurationTreeQuery

data class GetDomainConfigurationTreeEvent(
    val profileCode: String
) {
    companion object {
        fun from(query: GetDomainConfigurationTreeQuery) = GetDomainConfigurationTreeEvent(
            profileCode = query.profileCode
        )
    }
}
