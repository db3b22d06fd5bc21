/*
 * Identifies by code the profile a deletion request targets.
 */
package io.oblevik.studio.app.profile.dto

class DeleteProfileCommand(val profileCode: String)
