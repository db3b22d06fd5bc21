package io.oblevik.studio.app.region.out.adapter.jdbc

import io.oblevik.studio.app.region.out.port.AttachToRegionEvent
import io.oblevik.studio.app.region.out.port.AttachToRegionPort
import io.oblevik.studio.app.region.out.port.DetachFromRegionEvent
import io.oblevik.studio.app.region.out.port.DetachFromRegionPort
import org.springframework.http.HttpStatus
import org.springframework.stereotype.Component
import org.springframework.web.server.ResponseStatusException

/**
 * Attaching elements to region versions and detaching them writes the element stores (a copy of an
 * element per version, with its child rows), which are not all built yet. Until they are, both
 * answer 501 Not Implemented, so that the rest of the region jobs can run.
 */
@Component
class RegionAssignmentAdapter : AttachToRegionPort, DetachFromRegionPort {

    override fun handle(event: AttachToRegionEvent) = notYet()

    override fun handle(event: DetachFromRegionEvent) = notYet()

    private fun notYet(): Nothing =
        throw ResponseStatusException(HttpStatus.NOT_IMPLEMENTED, "Assigning elements to regions needs the element stores")
}
