/*
 * Carries a raw InputStream and an optional profile code for conversion.
 */
package io.oblevik.studio.app.test.out.port

import java.io.InputStream

data class ConvertTestCaseEvent(
    val input: InputStream,
    val profileCode: String?
)
