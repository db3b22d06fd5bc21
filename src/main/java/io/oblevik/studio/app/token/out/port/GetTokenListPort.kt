/*
 * Outbound lookup that turns a GetTokenListEvent into a list of domain Tokens.
 */
package io.oblevik.studio.app.token.out.port

import io.oblevik.studio.domain.token.Token

interface GetTokenListPort {
  fun handle(event: GetTokenListEvent): List<Token>
}
