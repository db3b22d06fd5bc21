// Stand-in for the rule engine's region version cache (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * The region versions the engine has resolved elements in, by id. Elements run here are read
 * without a region, so nothing the engine runs adds to it; a caller resolving a region version
 * may [remember] it.
 */
class RegionVersions {

    data class Entry(
        val id: Int,
        val regionId: Int,
        val regionCode: String,
        val number: String,
        val active: Boolean,
        val description: String?,
        val profile: String?,
    )

    private val versions = ConcurrentHashMap<Int, Entry>()

    fun remember(entry: Entry) {
        versions[entry.id] = entry
    }

    fun entries(): List<Entry> = versions.values.sortedBy { it.id }

    fun clear() = versions.clear()
}
