/*
 * Refuses to delete region versions while their elements sit in users' open sessions. One
 * constructor covers a single version and the other a whole region, each with its own message
 * code, and in both the user list is passed as one parameter object.
 */
package io.oblevik.studio.app.exception

import io.oblevik.studio.app.errorhandling.MessageCode

class RegionVersionInOpenSessionException : StudioException {

    /**
     * Single-version case: the parameters are code, number, profile code and users, in the same
     * order as the message.
     */
    constructor(code: String, number: String, profileCode: String, users: List<String>) : super(
        message = "Version: $code:$number in profile: $profileCode exists in user's open session: $users. Delete is not allowed if any element exists in any open session",
        messageCode = MessageCode.REGION_VERSION_IN_OPEN_SESSION,
        parameters = arrayOf(code, number, profileCode, users)
    )

    /**
     * Whole-region case: the region code appears only in the message, and users is the sole
     * parameter.
     */
    constructor(code: String, users: List<String>) : super(
        message = "Elements in this region ($code) versions are in open session(s): $users. Delete is forbidden if any element is in open session (including others).",
        messageCode = MessageCode.REGION_VERSIONS_IN_OPEN_SESSION,
        parameters = arrayOf(users)
    )
}
