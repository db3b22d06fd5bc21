// Stand-in for the rule engine's region version cache (the maker's runtime library, not served): the stand-in engine's own.
package io.oblevik.runtime.engine.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * The region versions the engine has read elements of, by id: the region version an element it
 * reads belongs to is remembered here.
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
