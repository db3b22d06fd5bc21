/*
 * Outbound port returning a list of profiles paired with default tags.
 */
package io.oblevik.studio.app.profile.out.port

import io.oblevik.studio.domain.profile.vo.ProfileWithDefaultTag

interface GetProfilesPort {
  fun handle(): List<ProfileWithDefaultTag>
}
