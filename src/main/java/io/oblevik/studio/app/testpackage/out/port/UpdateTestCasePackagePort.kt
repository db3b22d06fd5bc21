/*
 * Declares the outbound contract that accepts a test case package update event.
 */
package io.oblevik.studio.app.testpackage.out.port

interface UpdateTestCasePackagePort {

    fun handle(event: UpdateTestCasePackageEvent)

}
