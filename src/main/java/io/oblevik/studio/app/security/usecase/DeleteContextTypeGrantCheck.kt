/*
 * Wraps an AuthorizationFacade as a one-argument function that forwards its String to
 * checkDeleteContextTypeAccess, so the check can be passed wherever a (String) -> Any? is
 * expected.
 */
package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.security.AuthorizationFacade

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AuthorizationFacade::checkDeleteContextTypeAccess
private class DeleteContextTypeGrantCheck(
    @JvmField
    val receiver: Any?
) : FunctionReferenceImpl(1, receiver, AuthorizationFacade::class.java, "checkDeleteContextTypeAccess", "checkDeleteContextTypeAccess(Ljava/lang/String;)V", 0), (String) -> Any? {
    /**
     * The cast throws ClassCastException when the receiver is not an AuthorizationFacade, and the
     * result is always Unit.
     */
    override operator fun invoke(p0: String): Unit = (receiver as AuthorizationFacade).checkDeleteContextTypeAccess(p0)
}
