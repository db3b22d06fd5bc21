/*
 * Carries an input stream and an optional, nullable profile code for a conversion.
 */
package io.oblevik.studio.app.testpackage.dto

import java.io.InputStream

class ConvertTestCasePackageCommand(
    val input: InputStream,
    val profileCode: String?
)
