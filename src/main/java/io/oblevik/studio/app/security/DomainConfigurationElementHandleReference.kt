/*
 * Adapts a GetDomainConfigurationElementPort into a one-argument Kotlin function that forwards an
 * event to the port's handle method.
 */
package io.oblevik.studio.app.security

import io.oblevik.studio.app.domainconfiguration.dto.GetDomainConfigurationElement
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationElementPort
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The superclass stores the arity of 1, the bound receiver, the owning class, the name "handle"
 * and its JVM signature, and uses them for the reference's equality, reflection and toString.
 */
private class DomainConfigurationElementHandleReference(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    GetDomainConfigurationElementPort::class.java,
    "handle",
    "handle(Lio/oblevik/studio/app/domainconfiguration/out/port/GetDomainConfigurationElementEvent;)Lio/oblevik/studio/app/domainconfiguration/dto/GetDomainConfigurationElement;",
    0,
), Function1<GetDomainConfigurationElementEvent, Any?> {
    /**
     * The stored receiver is cast back to the port; a receiver of any other type fails here with a
     * ClassCastException.
     */
    override fun invoke(event: GetDomainConfigurationElementEvent): GetDomainConfigurationElement? =
        (this.receiver as GetDomainConfigurationElementPort).handle(
            event,
        )
}
