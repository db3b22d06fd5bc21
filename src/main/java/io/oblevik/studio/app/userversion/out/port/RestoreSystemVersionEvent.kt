package io.oblevik.studio.app.userversion.out.port

/**
 * Restores the system version of every region of the profile.
 */
class RestoreSystemVersionEvent(val profileCode: String)
