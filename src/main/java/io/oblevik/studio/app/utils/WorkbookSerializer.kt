/*
 * Serializes a POI workbook to bytes, closing the workbook after writing.
 */
package io.oblevik.studio.app.utils

import java.io.ByteArrayOutputStream
import org.apache.poi.ss.usermodel.Workbook

object WorkbookSerializer {
    fun Workbook.toByteArray(): ByteArray = ByteArrayOutputStream().use { this.write(it); this.close(); it.toByteArray() }
}
