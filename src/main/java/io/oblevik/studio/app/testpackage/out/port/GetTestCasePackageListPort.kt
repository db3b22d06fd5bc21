/*
 * Outbound port that answers a list event with domain TestCasePackage objects.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.domain.test.TestCasePackage

interface GetTestCasePackageListPort {
    fun handle(event: GetTestCasePackageListEvent): List<TestCasePackage>
}
