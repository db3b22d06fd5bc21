/*
 * Fieldless request object passed to GetTokenListPort, with no filter criteria.
 */
package io.oblevik.studio.app.token.out.port

class GetTokenListEvent()
