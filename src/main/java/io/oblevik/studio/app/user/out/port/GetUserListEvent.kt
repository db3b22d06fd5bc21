/*
 * Fieldless marker class passed as the argument to the list port's handle method.
 */
package io.oblevik.studio.app.user.out.port

class GetUserListEvent
