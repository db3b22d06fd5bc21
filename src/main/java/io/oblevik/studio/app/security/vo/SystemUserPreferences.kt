/*
 * Holds a user's preference values by code. The constructor copies the given map, so later changes
 * to the caller's map are not seen.
 */
package io.oblevik.studio.app.security.vo

class SystemUserPreferences(preferences: Map<String, String>) {
    private val preferences: Map<String, String>

    public fun get(code: String): String? {
        return preferences[code];
    }

    init {
        this.preferences = preferences.toMap()
    }

    override fun toString(): String {
        return "SystemUserPreferences(preferences=$preferences)"
    }


}
