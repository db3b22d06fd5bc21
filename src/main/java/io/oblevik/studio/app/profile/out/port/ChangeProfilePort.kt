/*
 * Outbound port that accepts a ChangeProfileEvent; handle returns nothing.
 */
package io.oblevik.studio.app.profile.out.port

interface ChangeProfilePort {
  fun handle(event: ChangeProfileEvent)
}
