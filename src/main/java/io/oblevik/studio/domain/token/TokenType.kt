/*
 * Kinds of token; only the integration token exists.
 */
package io.oblevik.studio.domain.token

enum class TokenType {
    STUDIO_INTEGRATION_TOKEN,
}
