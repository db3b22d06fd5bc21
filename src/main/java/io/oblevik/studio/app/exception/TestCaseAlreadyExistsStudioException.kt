package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

/**
 * A test case of that name is stored already; the name is the only message parameter.
 */
class TestCaseAlreadyExistsStudioException(name: String) :
    StudioException("Test case with name: $name already exists", MessageCode.TEST_CASE_ALREADY_EXISTS, arrayOf(name))
