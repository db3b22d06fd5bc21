/*
 * Declares one handle call that maps an ExistDecisionTableEvent to an Optional String.
 */
package io.oblevik.studio.app.decisiontables.out.port

import java.util.Optional

interface ExistDecisionTablePort {
    fun handle(event: ExistDecisionTableEvent): Optional<String>
}
