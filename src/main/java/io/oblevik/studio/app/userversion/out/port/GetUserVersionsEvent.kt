/*
 * Outbound request naming the profile whose user versions are read.
 */
package io.oblevik.studio.app.userversion.out.port

class GetUserVersionsEvent(
    val profileCode: String
)
