/*
 * Holds a message code with its arguments; DefinitionLineValidator puts the line index first.
 */
package io.oblevik.studio.app.context.usecases.validation

import io.oblevik.studio.app.errorhandling.MessageCode

data class LineError(val messageCode: MessageCode, val args: List<Any>)
