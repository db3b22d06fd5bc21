/*
 * Reports a function type that is not supported, passing its name as the only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class UnsupportedFunctionTypeStudioException (name: String) :
    StudioException(
        "Function type $name is not supported",
        MessageCode.UNSUPPORTED_FUNCTION_TYPE,
        arrayOf(name)
    )
