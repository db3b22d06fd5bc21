/*
 * Takes the field-less GetTestCaseListEvent and returns a list of TestCaseDescriptor entries.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.TestCaseDescriptor

interface GetTestCaseListPort {
    fun handle(event: GetTestCaseListEvent): List<TestCaseDescriptor>
}
