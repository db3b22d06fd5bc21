/*
 * Request to clone a version of a region under a new number, with an optional description.
 */
package io.oblevik.studio.app.region.out.port

class CloneVersionEvent(val regionCode: String, val profileCode: String, val versionNumber: String, val cloneVersion: CloneVersion) {

    class CloneVersion(val number: String, val description: String?)
}
