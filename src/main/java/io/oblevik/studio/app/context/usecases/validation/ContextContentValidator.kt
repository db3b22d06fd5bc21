/*
 * Runs the line checks over every non-blank line and collects all errors in line order, so one
 * pass reports every bad line rather than stopping at the first.
 */
package io.oblevik.studio.app.context.usecases.validation

/**
 * Checks a context definition text line by line, in the form ContextDefinitionFormat describes:
 * type lines by DefinitionLineValidator, attribute lines by AttributeLineValidator. Line numbers
 * count from 1.
 */
object ContextContentValidator {

    fun validate(content: String): List<LineError> =
        ContextDefinitionFormat.lines(content).flatMap { line ->
            if (line.definition) DefinitionLineValidator.validate(line.number, line.tokens, line.description)
            else AttributeLineValidator.validate(line.number, line.tokens, line.description)
        }
}
