/*
 * Outgoing port returning the exported tag list; it takes no input.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.app.tag.dto.ExportTagListResult

interface ExportTagListPort {
    fun handle(): ExportTagListResult
}
