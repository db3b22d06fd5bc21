/*
 * Wraps a Python environment failure; the positional Throwable selects the cause constructor of
 * StudioException, so parameters is null.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class PythonRuntimeNotAvailableStudioException(cause: Throwable) : StudioException(
    "Python environment is not properly configured",
    MessageCode.PYTHON_RUNTIME_NOT_AVAILABLE,
    cause
)
