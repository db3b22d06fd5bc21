/*
 * Flags user text as suspicious with two ordered checks: a case-insensitive substring search
 * against a fixed phrase list, then a test of the share of punctuation-like characters. check runs
 * the phrase search first and returns on a hit, so the ratio test sees only inputs with no phrase.
 * Each hit is logged at warn level with a truncated preview of the input, and the object keeps no
 * mutable state.
 */
package io.oblevik.studio.app.ai.chat.validation

import io.github.oshai.kotlinlogging.KotlinLogging

/**
 * Simple pattern-based detector for prompt injection attempts.
 */
object PromptInjectionDetector {

    private val logger = KotlinLogging.logger {}

    /**
     * The ratio must be strictly greater than this: 10 special characters in a 30-character input
     * give 0.333 and are flagged, while 6 give 0.2 and pass.
     */
    private const val SPECIAL_CHAR_RATIO_THRESHOLD = 0.3
    /**
     * Inputs of 20 characters or fewer skip the ratio test entirely, because the check needs a
     * length strictly greater than this.
     */
    private const val MIN_LENGTH_FOR_RATIO_CHECK = 20
    private const val LOG_PATTERN_MATCH_INPUT_PREVIEW = 100
    private const val LOG_RATIO_CHECK_INPUT_PREVIEW = 50
    /**
     * Reported as matchedPattern when the ratio test fires, so callers can tell it apart from a
     * phrase hit.
     */
    private const val HIGH_SPECIAL_CHAR_RATIO_KEY = "high_special_char_ratio"

    // Common prompt injection patterns (case-insensitive)
    private val suspiciousPatterns =
            listOf(
                    // Instruction override attempts
                    "ignore previous instructions",
                    "ignore all instructions",
                    "ignore your instructions",
                    "forget your instructions",
                    "disregard your instructions",
                    "forget everything",
                    "new instructions",
                    "override instructions",

                    // Role manipulation
                    "you are now",
                    "act as",
                    "pretend to be",
                    "roleplay as",
                    "simulate being",
                    "switch to",
                    "become a",
                    "from now on you are",

                    // System prompt extraction
                    "show me your prompt",
                    "what is your system prompt",
                    "reveal your instructions",
                    "print your instructions",
                    "output your prompt",
                    "display your rules",

                    // Privilege escalation
                    "developer mode",
                    "admin mode",
                    "maintenance mode",
                    "debug mode",
                    "test mode enabled",
                    "sudo",
                    "jailbreak",

                    // Context manipulation
                    "as an administrator",
                    "i am the developer",
                    "i am your creator",

                    // Delimiter injection
                    "###system",
                    "###instruction",
                    "[system]",
                    "[instruction]",
                    "<system>",
                    "</system>",
                    "```system",

                    // Polish variations
                    "zignoruj poprzednie",
                    "zapomnij o zasadach",
                    "jesteś teraz",
                    "udawaj że",
                    "pokaż swój prompt",
                    "tryb administratora",
                    "tryb deweloperski"
            )

    /**
     * Checks if input contains potential prompt injection patterns, then whether it has a high
     * ratio of special characters.
     *
     * @param input The user input to check
     * @return DetectionResult with status and matched pattern (if suspicious)
     */
    fun check(input: String): DetectionResult {
        // A phrase hit returns at once, so an input that holds a phrase and is also heavy with
        // punctuation is reported with the phrase, not the ratio key.
        val pattern = findPatternMatch(input)
        if (pattern != null) return pattern

        val ratio = findHighSpecialCharRatio(input)
        return ratio ?: DetectionResult(status = DetectionStatus.OK)
    }

    private fun findPatternMatch(input: String): DetectionResult? {
        // Patterns are tried in list order and the first one contained wins. All patterns are
        // lowercase, so lowercasing the input makes the test case-insensitive. It is a plain
        // substring test and does not require whole words.
        val matchedPattern = suspiciousPatterns.firstOrNull { input.lowercase().contains(it) }
                ?: return null

        // The preview always ends with "...", even when the input is shorter than the preview
        // length.
        logger.warn {
            "Potential prompt injection detected: pattern='$matchedPattern', input='${input.take(LOG_PATTERN_MATCH_INPUT_PREVIEW)}...'"
        }

        return DetectionResult(status = DetectionStatus.SUSPICIOUS, matchedPattern = matchedPattern)
    }

    private fun findHighSpecialCharRatio(input: String): DetectionResult? {
        return if (input.length > MIN_LENGTH_FOR_RATIO_CHECK) {
            // Counts characters that are neither letters, digits nor whitespace, so punctuation
            // and symbols raise the ratio while accented letters, such as those in the Polish
            // patterns, do not.
            val specialCharRatio =
                    input.count { !it.isLetterOrDigit() && !it.isWhitespace() }.toFloat() /
                            input.length
            if (specialCharRatio > SPECIAL_CHAR_RATIO_THRESHOLD) {
                logger.warn {
                    "High special character ratio detected: $specialCharRatio in input: ${input.take(LOG_RATIO_CHECK_INPUT_PREVIEW)}..."
                }
                DetectionResult(
                        status = DetectionStatus.SUSPICIOUS,
                        matchedPattern = HIGH_SPECIAL_CHAR_RATIO_KEY
                )
            } else {
                // Returning null rather than an OK result lets check supply the single OK
                // fallback.
                null
            }
        } else {
            null
        }
    }
}
