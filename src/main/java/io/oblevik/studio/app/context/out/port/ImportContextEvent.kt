/*
 * Turns an import command's input stream into a text event, so the port receiving it gets a String
 * rather than an open stream.
 */
package io.oblevik.studio.app.context.out.port

import io.oblevik.studio.app.context.dto.ImportContextCommand
import org.springframework.util.StreamUtils

data class ImportContextEvent(val content: String, val profileCode: String) {

    companion object {

        fun from(command: ImportContextCommand): ImportContextEvent {
            // Reads the whole stream into memory as UTF-8 text, then closes it, so the command's
            // stream cannot be read again after from returns.
            val content = StreamUtils.copyToString(command.inputStream, Charsets.UTF_8)
            command.inputStream.close()
            return ImportContextEvent(
                content,
                command.profileCode
            )

        }
    }
}
