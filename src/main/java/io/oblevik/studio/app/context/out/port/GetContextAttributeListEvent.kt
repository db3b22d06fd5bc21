/*
 * Event whose profile code may be null, unlike the other profile-scoped events here.
 */
package io.oblevik.studio.app.context.out.port

data class GetContextAttributeListEvent(val profileCode: String?)
