/*
 * Holds a raw input stream and an optional profile code for conversion.
 */
package io.oblevik.studio.app.testpackage.out.port

import java.io.InputStream

data class ConvertTestCasePackageEvent(val input: InputStream, val profileCode: String?)
