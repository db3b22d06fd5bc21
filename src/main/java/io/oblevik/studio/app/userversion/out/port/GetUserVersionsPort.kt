/*
 * Outbound read of a profile's per-region user version views.
 */
package io.oblevik.studio.app.userversion.out.port

interface GetUserVersionsPort {

    fun handle(event: GetUserVersionsEvent): List<UserRegionView>
}
