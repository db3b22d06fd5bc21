/*
 * Reports an unsupported file extension, either with a caller-written message and optional
 * parameters or, through the secondary constructor, with a message built from the extension.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class UnsupportedFileExtensionException(msg: String,
                                        parameters: Array<Any> = arrayOf()
) : StudioException(message = msg, messageCode = MessageCode.UNSUPPORTED_FILE_EXTENSION, parameters = parameters) {
    /**
     * Example: "exe" gives the message "file with extension exe is not supported" and parameters
     * ["exe"].
     */
    constructor(extension: String) : this(
        "file with extension $extension is not supported",
        arrayOf(extension)
    )
}
