/*
 * Reads the DOCS system prompt from a resource file and falls back to a built-in text when the
 * file cannot be loaded.
 */
package io.oblevik.studio.app.ai.chat.usecases

import io.oblevik.studio.app.ai.chat.ChatResourceLoader

/** Resource path of the DOCS system prompt, relative to ai/chat/. */
private const val DOCS_PROMPT_PATH = "prompts/docs-chat-system-prompt.md"

/** Used when the resource cannot be loaded. */
private const val FALLBACK_PROMPT =
    "You are an assistant answering questions about the studio from its documentation. " +
        "Answer only from what the search_docs and read_doc tools return: search first, then read " +
        "the files that match. Cite the paths of the files you used. If the documentation does not " +
        "cover the question, say so plainly. Answer in the language of the user's messages."

/**
 * Builds the system prompt of the documentation (DOCS) chat scope.
 */
class DocsPromptBuilder(
    private val chatResourceLoader: ChatResourceLoader,
) {
    /**
     * The resource is requested on every call and this class caches nothing, so each null from the
     * loader gives the fallback again.
     */
    fun buildPrompt(): String = chatResourceLoader.load(DOCS_PROMPT_PATH) ?: FALLBACK_PROMPT
}
