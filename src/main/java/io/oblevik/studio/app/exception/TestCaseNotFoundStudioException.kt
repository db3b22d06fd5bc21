/*
 * Signals a missing test case, passing its name as the only message parameter.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class TestCaseNotFoundStudioException(name: String) :
    StudioResourceNotFoundException("Test case with name $name not found!", MessageCode.TEST_CASE_NOT_FOUND, arrayOf(name))
