/*
 * Event type with no properties; the list port's handle takes no argument.
 */
package io.oblevik.studio.app.role.out.port

class GetRoleListEvent()
