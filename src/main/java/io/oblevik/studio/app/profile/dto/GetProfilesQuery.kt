/*
 * Parameterless request for the profile list; it carries no filters.
 */
package io.oblevik.studio.app.profile.dto

class GetProfilesQuery {
}
