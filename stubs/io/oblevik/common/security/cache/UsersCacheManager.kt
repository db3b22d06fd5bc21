// Stand-in for the common security library's UsersCacheManager (the maker's common library, not served): written from this project's callers.
package io.oblevik.common.security.cache

interface UsersCacheManager {
    /**
     * Null when nothing is cached for [login].
     */
    fun getUserCacheEntry(login: String): UserCacheEntry?
}
