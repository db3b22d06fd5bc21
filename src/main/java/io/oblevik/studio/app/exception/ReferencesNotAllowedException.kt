/*
 * Rejects element references inside a collection or at the root, and each case has its own message
 * code. The primary constructor takes any message, code and parameters, while the two secondary
 * constructors fill them in for these cases.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class ReferencesNotAllowedException(
    message: String,
    messageCode: MessageCode,
    params: Array<Any>
) : StudioException(message, messageCode, params) {

    /**
     * Collection case: the path appears in the message and is also the sole parameter.
     */
    constructor(collectionPath: String) : this(
        message = "Collection: $collectionPath cannot contains element references!",
        messageCode = MessageCode.REFERENCES_NOT_ALLOWED,
        params = arrayOf(collectionPath)
    )

    /**
     * Root case: there is no path to report, so the parameter array is empty.
     */
    constructor() : this(
        message = "Root cannot contains element references!",
        messageCode = MessageCode.REFERENCES_IN_ROOT_NOT_ALLOWED,
        params = arrayOf()
    )
}
