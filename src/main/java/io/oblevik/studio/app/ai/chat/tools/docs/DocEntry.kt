package io.oblevik.studio.app.ai.chat.tools.docs

/** In-memory representation of a single documentation file. */
data class DocEntry(
    val path: String,
    val content: String
)
