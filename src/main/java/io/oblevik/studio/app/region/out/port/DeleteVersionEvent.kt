/*
 * Request to delete one numbered version of a profile's region.
 */
package io.oblevik.studio.app.region.out.port

class DeleteVersionEvent(val regionCode: String, val profileCode: String, val versionNumber: String)
