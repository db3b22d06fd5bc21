/*
 * Reports a missing test case package as a not-found error, with its name as the only parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class TestCasePackageNotFoundStudioException(name: String) :
    StudioResourceNotFoundException("Test case package with name: $name was not found", MessageCode.TEST_CASE_PACKAGE_NOT_FOUND, arrayOf(name))
