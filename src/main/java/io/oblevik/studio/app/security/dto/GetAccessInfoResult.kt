/*
 * An access-info answer: a boolean for each usecase key, plus READ/WRITE right lists keyed by tag
 * and by profile.
 */
package io.oblevik.studio.app.security.dto

data class GetAccessInfoResult (
  val usecases: Map<String, Boolean>,
  val tags: Map<String, List<TagRight>>,
  val profiles: Map<String, List<ProfileRight>>
){
  enum class TagRight {
    READ,
    WRITE
  }

  enum class ProfileRight{
    READ,
    WRITE
  }
}
