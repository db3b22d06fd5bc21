/*
 * Request to delete the timeline of a profile's region; it holds only the two codes.
 */
package io.oblevik.studio.app.region.out.port

class DeleteTimelineEvent(val regionCode: String, val profileCode: String)
