/*
 * Outbound port that accepts a creation event and returns no value.
 */
package io.oblevik.studio.app.testpackage.out.port

interface CreateTestCasePackagePort {
    fun handle(event: CreateTestCasePackageEvent)
}
