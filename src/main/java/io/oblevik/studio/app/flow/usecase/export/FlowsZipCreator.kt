/*
 * Packs flows into an in-memory zip archive. The Excel report from FlowsExcelCreator comes first,
 * under that creator's filename. Then each flow whose code is not among the report's errors gets a
 * JSON entry holding its body.
 */
package io.oblevik.studio.app.flow.usecase.export

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.common.util.ZipCreator
import io.oblevik.studio.domain.flow.Flow
import tools.jackson.databind.ObjectMapper

class FlowsZipCreator(
    private val flowsExcelCreator: FlowsExcelCreator,
    private val objectMapper: ObjectMapper,
) {

    fun create(flows: List<Flow>): ByteArray {
        val flowsMeta: Pair<String, FlowExcelReport> = createFlowsMetadata(flows)
        // A flow is dropped when its code equals the code of any export error, so such a flow gets
        // no JSON entry.
        val validFlows: List<Flow> = filterValidFlows(flows, flowsMeta.second.errors)
        val entries: List<ZipCreator.Entry> = toZipEntries(flowsMeta, validFlows)
        return ZipCreator.create(entries).toByteArray()
    }

    private fun createFlowsMetadata(flows: List<Flow>): Pair<String, FlowExcelReport> =
        flowsExcelCreator.filename to flowsExcelCreator.create(flows)

    private fun toZipEntries(
        flowsMeta: Pair<String, FlowExcelReport>,
        validFlows: List<Flow>
    ): List<ZipCreator.Entry> = listOf(toZipEntry(flowsMeta))
        .plus(validFlows.map { toZipEntry(it) })

    private fun toZipEntry(flow: Flow): ZipCreator.Entry {
        // The entry name is the flow code with its prefix removed plus ".json". The lambda writes
        // the serialized body into the entry's stream.
        return ZipCreator.Entry(FlowPrefix.withoutPrefix(flow.code) + ".json") { write(objectMapper.writeValueAsBytes(flow.body)) }
    }

    private fun toZipEntry(flowMeta: Pair<String, FlowExcelReport>): ZipCreator.Entry {
        return ZipCreator.Entry(flowMeta.first) { flowMeta.second.workbook.write(this) }
    }

    private fun filterValidFlows(
        flows: List<Flow>,
        errors: List<ExportFlowError>
    ): List<Flow> = flows
        .filterNot { getErrorCodes(errors).contains(it.code) }

    private fun getErrorCodes(errors: List<ExportFlowError>) = errors
        .map { it.code }
}
