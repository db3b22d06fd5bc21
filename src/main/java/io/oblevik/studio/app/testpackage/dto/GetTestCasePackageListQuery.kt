/*
 * Has no fields; an instance only marks a request for the package list.
 */
package io.oblevik.studio.app.testpackage.dto

class GetTestCasePackageListQuery
