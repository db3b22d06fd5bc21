/*
 * Outgoing port importing one wrapped tag and reporting the import result.
 */
package io.oblevik.studio.app.tag.out.port

import io.oblevik.studio.domain.tag.TagImportResult

interface ImportTagPort {

    fun handle(event: ImportTagEvent): TagImportResult
}
