/*
 * Reports that a test case package name is already taken, with the name as the only message
 * parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class TestCasePackageAlreadyExistsStudioException (name: String) :
    StudioException("Test case package with name: $name already exists", MessageCode.TEST_CASE_PACKAGE_ALREADY_EXISTS, arrayOf(name))
