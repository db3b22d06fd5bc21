/*
 * Holds the JSON body naming the region and the version number to switch to.
 */
package io.oblevik.studio.app.userversion.`in`.adapter.mvc

import jakarta.validation.constraints.NotBlank

data class ChangeUserVersionRequest(
    @field:NotBlank
    val regionCode: String,
    @field:NotBlank
    val number: String
)
