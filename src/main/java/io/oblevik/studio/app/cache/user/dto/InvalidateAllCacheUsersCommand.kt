/*
 * Field-less command object that asks for every cached user to be invalidated.
 */
package io.oblevik.studio.app.cache.user.dto

class InvalidateAllCacheUsersCommand
