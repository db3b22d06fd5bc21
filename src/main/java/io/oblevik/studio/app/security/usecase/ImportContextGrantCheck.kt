/*
 * Wraps an AuthorizationFacade as a one-argument function that forwards its String to
 * checkImportContextAccess, so the check can be passed wherever a (String) -> Any? is expected.
 */
package io.oblevik.studio.app.security.usecase

import io.oblevik.studio.app.security.AuthorizationFacade

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to AuthorizationFacade::checkImportContextAccess
private class ImportContextGrantCheck(
    @JvmField
    val receiver: Any?
) : FunctionReferenceImpl(1, receiver, AuthorizationFacade::class.java, "checkImportContextAccess", "checkImportContextAccess(Ljava/lang/String;)V", 0), (String) -> Any? {
    /**
     * The cast throws ClassCastException when the receiver is not an AuthorizationFacade, and the
     * result is always Unit.
     */
    override operator fun invoke(p0: String): Unit = (receiver as AuthorizationFacade).checkImportContextAccess(p0)
}
