/*
 * Signals a flow archive that cannot be used, carrying the INCORRECT_FLOWS_ZIP_FILE message code.
 * The second constructor also keeps the underlying cause.
 */
package io.oblevik.studio.app.flow.usecase.import_

import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.StudioException

class IncorrectFlowsZipFileException : StudioException {

    constructor() : super("Flows import - incorrect or empty zip file ", MessageCode.INCORRECT_FLOWS_ZIP_FILE)

    constructor(cause: Throwable) : super("flows import - incorrect zip file ", MessageCode.INCORRECT_FLOWS_ZIP_FILE, cause)
}
