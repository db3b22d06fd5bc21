/*
 * Outbound port receiving a DeleteProfileEvent; handle has no return value.
 */
package io.oblevik.studio.app.profile.out.port

interface DeleteProfilePort {
  fun handle(event: DeleteProfileEvent)
}
