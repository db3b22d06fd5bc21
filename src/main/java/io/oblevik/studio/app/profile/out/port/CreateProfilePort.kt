/*
 * Outbound port handed a CreateProfileEvent; handle returns nothing.
 */
package io.oblevik.studio.app.profile.out.port

interface CreateProfilePort {
  fun handle(event: CreateProfileEvent)
}
