/*
 * Outbound hook that receives a CreateTokenEvent and returns nothing.
 */
package io.oblevik.studio.app.token.out.port

interface CreateTokenPort {
  fun handle(event: CreateTokenEvent)
}
