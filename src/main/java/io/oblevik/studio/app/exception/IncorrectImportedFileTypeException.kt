/*
 * Rejects an imported file whose content type is not among the accepted MIME types. Both the
 * message and the parameters carry the received content type and the accepted set, and the set
 * goes in as one object rather than spread.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.common.FileTypeMime
import io.oblevik.studio.app.errorhandling.MessageCode

class IncorrectImportedFileTypeException(
    contentType: String,
    mimes: Set<FileTypeMime>,
) : StudioException(
    message = "Incorrect imported file extension $contentType. Accepted only $mimes.",
    messageCode = MessageCode.INCORRECT_IMPORTED_FILE_TYPE,
    parameters = arrayOf(contentType, mimes),
)
