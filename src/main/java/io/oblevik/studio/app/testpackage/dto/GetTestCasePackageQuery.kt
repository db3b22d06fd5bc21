/*
 * Asks for one package by name, with a profile code that may be null.
 */
package io.oblevik.studio.app.testpackage.dto

class GetTestCasePackageQuery(val name: String, val profileCode: String?)
