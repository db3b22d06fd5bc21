/*
 * Outbound existence check whose answer is an Optional of a String.
 */
package io.oblevik.studio.app.function.out.port

import java.util.Optional

interface ExistFunctionPort {
    fun handle(event: ExistFunctionEvent): Optional<String>

}
