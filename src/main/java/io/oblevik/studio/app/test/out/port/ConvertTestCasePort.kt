/*
 * Turns a ConvertTestCaseEvent with its input stream into a ConvertTestCaseResult.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.app.test.dto.ConvertTestCaseResult

interface ConvertTestCasePort {
    fun handle(event: ConvertTestCaseEvent): ConvertTestCaseResult
}
