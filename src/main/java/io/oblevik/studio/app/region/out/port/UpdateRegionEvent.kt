/*
 * Carries the codes of one region plus its optional new description.
 */
package io.oblevik.studio.app.region.out.port

class UpdateRegionEvent(
    val regionCode: String,
    val profileCode: String,
    val updateRegion: UpdateRegion
) {
    class UpdateRegion(val description: String?)
}
