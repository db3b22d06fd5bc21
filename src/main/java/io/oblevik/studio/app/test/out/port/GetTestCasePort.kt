/*
 * Returns a non-null NamedTestCase for a GetTestCaseEvent, so callers need no null check.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase

interface GetTestCasePort {
    fun handle(event: GetTestCaseEvent): NamedTestCase
}
