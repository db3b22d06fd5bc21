/*
 * Plain holder of the profile code passed to ClearContextPort; it is not a data class, so two
 * instances are never equal by value.
 */
package io.oblevik.studio.app.context.out.port

class ClearContextEvent(val profileCode: String)
