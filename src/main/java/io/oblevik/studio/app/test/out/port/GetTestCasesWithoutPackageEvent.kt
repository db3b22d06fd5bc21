/*
 * Carries the set of test-case names and the profile code for a test-case lookup.
 */
package io.oblevik.studio.app.test.out.port

data class GetTestCasesWithoutPackageEvent(
    val names: Set<String>,
    val profileCode: String
)
