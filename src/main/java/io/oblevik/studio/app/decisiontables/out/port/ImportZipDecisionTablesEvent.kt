/*
 * Carries an uploaded archive and its profile code to the archive import port, built from the bulk
 * import command.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesCommand
import org.springframework.web.multipart.MultipartFile

data class ImportZipDecisionTablesEvent(val multipartFile: MultipartFile, val profileCode: String?) {
    companion object {
        /**
         * Passes the multipart file through as it is, without opening its stream.
         */
        fun from(command: ImportDecisionTablesCommand): ImportZipDecisionTablesEvent =
            ImportZipDecisionTablesEvent(
                multipartFile = command.multipartFile,
                profileCode = command.profileCode
            )
    }
}
