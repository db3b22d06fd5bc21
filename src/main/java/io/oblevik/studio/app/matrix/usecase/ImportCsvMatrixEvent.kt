/*
 * Carries a CSV matrix import request to the import port, copied field by field from the incoming
 * command. Only the command's profileCode is renamed, to profile.
 */
package io.oblevik.studio.app.matrix.usecase

import io.oblevik.studio.app.matrix.dto.ImportCsvMatrixCommand
import org.springframework.web.multipart.MultipartFile

data class ImportCsvMatrixEvent(val code: String, val delimiter: String, val profile: String?, val file: MultipartFile) {
    companion object {
        fun from(command: ImportCsvMatrixCommand) =
            with(command) {
                ImportCsvMatrixEvent(
                    code = code,
                    delimiter = delimiter,
                    profile = profileCode,
                    file = file,
                )
            }
    }
}
