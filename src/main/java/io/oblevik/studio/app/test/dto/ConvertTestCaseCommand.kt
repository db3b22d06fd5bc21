/*
 * Bundles an input stream with an optional profile code for a conversion request.
 */
package io.oblevik.studio.app.test.dto

import java.io.InputStream

class ConvertTestCaseCommand(
    val input: InputStream,
    val profileCode: String?
)
