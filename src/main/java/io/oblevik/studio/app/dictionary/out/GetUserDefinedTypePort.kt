/*
 * Outbound port supplying UserDefinedTypes; it takes no input, so no profile code reaches it.
 */
package io.oblevik.studio.app.dictionary.out

import io.oblevik.studio.domain.dictionary.UserDefinedTypes

interface GetUserDefinedTypePort {

    fun handle(): UserDefinedTypes

}
