/*
 * Outbound port that accepts a deletion event and returns no value.
 */
package io.oblevik.studio.app.testpackage.out.port

interface DeleteTestCasePackagePort {
    fun handle(event: DeleteTestCasePackageEvent)
}
