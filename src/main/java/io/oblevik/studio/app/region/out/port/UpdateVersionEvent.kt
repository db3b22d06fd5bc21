/*
 * Names one region version by codes and number, plus an optional description.
 */
package io.oblevik.studio.app.region.out.port

class UpdateVersionEvent(
    val regionCode: String,
    val profileCode: String,
    val versionNumber: String,
    val updateVersion: UpdateVersion
) {
    class UpdateVersion(val description: String?)
}
