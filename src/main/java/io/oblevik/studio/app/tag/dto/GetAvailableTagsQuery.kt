/*
 * Has no fields, so the type itself is the whole request.
 */
package io.oblevik.studio.app.tag.dto

class GetAvailableTagsQuery
