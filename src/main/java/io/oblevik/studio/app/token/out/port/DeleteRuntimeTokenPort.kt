/*
 * Outbound hook that takes a DeleteTokenEvent and returns nothing to its caller.
 */
package io.oblevik.studio.app.token.out.port

interface DeleteRuntimeTokenPort {
  fun handle(event: DeleteTokenEvent)
}
