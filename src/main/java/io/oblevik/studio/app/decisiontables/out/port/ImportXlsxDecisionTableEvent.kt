/*
 * Carries one uploaded spreadsheet import to the spreadsheet import port. Each factory copies the
 * profile code from its command and wraps the upload's input stream and original file name in an
 * ImportedFile, so the stream is opened when the event is built.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTableByCodeCommand
import io.oblevik.studio.app.decisiontables.dto.ImportDecisionTablesCommand
import io.oblevik.studio.domain.commons.ImportedFile

data class ImportXlsxDecisionTableEvent(val profileCode: String?, val file: ImportedFile, val targetCode: String? = null) {
    companion object {
        /**
         * Throws IllegalArgumentException if the upload has no original file name. targetCode
         * stays null for this bulk import.
         */
        fun from(command: ImportDecisionTablesCommand) = ImportXlsxDecisionTableEvent(
            profileCode = command.profileCode,
            file = ImportedFile(
                inputStream = command.multipartFile.inputStream,
                fileName = requireNotNull(command.multipartFile.originalFilename)
            )
        )

        fun from(command: ImportDecisionTableByCodeCommand) = ImportXlsxDecisionTableEvent(
            profileCode = command.profileCode,
            file = ImportedFile(
                inputStream = command.multipartFile.inputStream,
                fileName = requireNotNull(command.multipartFile.originalFilename)
            ),
            targetCode = command.targetCode
        )
    }
}
