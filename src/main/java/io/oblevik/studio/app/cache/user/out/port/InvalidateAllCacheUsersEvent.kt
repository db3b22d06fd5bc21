/*
 * Carries no data; publishing an instance is the whole message.
 */
package io.oblevik.studio.app.cache.user.out.port

class InvalidateAllCacheUsersEvent
