/*
 * Outbound port that resolves a lookup event to one non-null TestCasePackage.
 */
package io.oblevik.studio.app.testpackage.out.port

import io.oblevik.studio.domain.test.TestCasePackage

interface GetTestCasePackagePort {
    fun handle(event: GetTestCasePackageEvent): TestCasePackage
}
