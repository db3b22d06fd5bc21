/*
 * Marker event with no fields, because listing takes no parameters.
 */
package io.oblevik.studio.app.testpackage.out.port

class GetTestCasePackageListEvent
