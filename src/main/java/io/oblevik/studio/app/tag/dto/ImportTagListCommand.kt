/*
 * Wraps the stream that the tag list is read from.
 */
package io.oblevik.studio.app.tag.dto

import java.io.InputStream

class ImportTagListCommand(val inputStream: InputStream)
