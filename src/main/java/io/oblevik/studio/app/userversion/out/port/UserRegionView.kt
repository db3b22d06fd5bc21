/*
 * Read model of a region's versions, each carrying separate user and system activity flags.
 */
package io.oblevik.studio.app.userversion.out.port

data class UserRegionView(
    val regionCode: String,
    val versions: List<UserVersionView>
) {

    data class UserVersionView(
        val number: String,
        val description: String?,
        val userActive: Boolean,
        val systemActive: Boolean
    )
}
