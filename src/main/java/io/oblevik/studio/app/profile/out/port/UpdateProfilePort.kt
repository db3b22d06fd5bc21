/*
 * Outbound port that receives an UpdateProfileEvent and applies the profile update.
 */
package io.oblevik.studio.app.profile.out.port

interface UpdateProfilePort {
    fun handle(event: UpdateProfileEvent)
}
