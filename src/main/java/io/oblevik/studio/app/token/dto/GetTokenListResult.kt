/*
 * Result of the token list query, wrapping a list of domain Token objects.
 */
package io.oblevik.studio.app.token.dto

import io.oblevik.studio.domain.token.Token

class GetTokenListResult(val tokens: List<Token>)
