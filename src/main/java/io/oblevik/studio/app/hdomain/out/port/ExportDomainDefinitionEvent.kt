/*
 * Wraps the profile code for an export request.
 */
package io.oblevik.studio.app.hdomain.out.port

import io.oblevik.studio.app.hdomain.dto.ExportDomainDefinitionQuery

data class ExportDomainDefinitionEvent (
    val profileCode: String
) {
    companion object {
        /**
         * Built by copying just the query's profileCode.
         */
        fun from(query: ExportDomainDefinitionQuery) = ExportDomainDefinitionEvent(query.profileCode)
    }
}
