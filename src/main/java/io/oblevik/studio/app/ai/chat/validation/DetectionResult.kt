/*
 * Outcome of one detector check; matchedPattern stays null when status is OK.
 */
package io.oblevik.studio.app.ai.chat.validation

data class DetectionResult(
        val status: DetectionStatus,
        val matchedPattern: String? = null
)
