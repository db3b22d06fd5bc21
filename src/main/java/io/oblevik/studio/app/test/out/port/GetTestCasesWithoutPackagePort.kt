/*
 * Declares an outbound port that maps a names-and-profile query to named test cases.
 */
package io.oblevik.studio.app.test.out.port

import io.oblevik.studio.domain.test.NamedTestCase

interface GetTestCasesWithoutPackagePort {
    fun handle(event: GetTestCasesWithoutPackageEvent): List<NamedTestCase>
}
