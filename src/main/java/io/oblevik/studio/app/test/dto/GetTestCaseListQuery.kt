/*
 * Query with no fields that asks for the list of test cases.
 */
package io.oblevik.studio.app.test.dto

class GetTestCaseListQuery
