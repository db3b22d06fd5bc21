/*
 * Fieldless plain class, so it has no data-class equality. An instance only marks a request.
 */
package io.oblevik.studio.app.passwordtoken.out.port

class GetNewPasswordTokensEvent
