/*
 * An empty class with no fields, passed to GetTestCaseListPort to request the list.
 */
package io.oblevik.studio.app.test.out.port

class GetTestCaseListEvent
