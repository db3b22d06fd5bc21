/*
 * Rejects deleting a dictionary that is still used; the user codes are comma-joined, e.g. A and B
 * as "A, B", for message and parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class DictionaryCannotBeDeletedException(code: String, usedByCodes: List<String>) : StudioException(
    message = "Dictionary: $code is used by: ${usedByCodes.joinToString()}",
    messageCode = MessageCode.CANNOT_DELETE_DICTIONARY_IF_IS_USED,
    parameters = arrayOf(code, usedByCodes.joinToString())
)
