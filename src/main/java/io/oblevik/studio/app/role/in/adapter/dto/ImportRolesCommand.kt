/*
 * Carries the input stream from which roles are imported.
 */
package io.oblevik.studio.app.role.`in`.adapter.dto

import java.io.InputStream

data class ImportRolesCommand(val inputStream: InputStream)
