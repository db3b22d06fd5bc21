/*
 * Two verdicts a check can return: OK, or SUSPICIOUS.
 */
package io.oblevik.studio.app.ai.chat.validation

enum class DetectionStatus {
        OK,
        SUSPICIOUS
}
