/*
 * Outbound request to update an external source. The command's code and profile say which source
 * to update, and its other fields are packed into an ExternalSource domain object.
 */
package io.oblevik.studio.app.externalsource.out.port

import io.oblevik.studio.app.externalsource.dto.UpdateExternalSourceCommand
import io.oblevik.studio.domain.decisiontables.ExternalSource

data class UpdateExternalSourceEvent(val code: String, val profileCode: String?, val externalSource: ExternalSource) {
    companion object {
        fun from(command: UpdateExternalSourceCommand) = UpdateExternalSourceEvent(command.code, command.profileCode, with(command) {
            // The arguments are positional, so their order must match ExternalSource's constructor
            // parameters, or values of the same type could be swapped.
            ExternalSource(inMemoryQuery, nonMemoryQuery, datasource, autoRefresh, autoRefreshPeriod)
        })
    }
}
