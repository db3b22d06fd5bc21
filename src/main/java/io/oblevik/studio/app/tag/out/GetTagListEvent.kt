/*
 * Event asking for the tag list, where checkUsages is false unless set.
 */
package io.oblevik.studio.app.tag.out

data class GetTagListEvent(val checkUsages: Boolean = false)
