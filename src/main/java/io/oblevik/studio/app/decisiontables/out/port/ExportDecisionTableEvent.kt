/*
 * Bundles a domain DecisionTable with a nullable ExternalSource, AiModelSource and raw file bytes.
 * All four are set once in the secondary constructor and are read-only afterwards.
 */
package io.oblevik.studio.app.decisiontables.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.DecisionTable
import io.oblevik.studio.domain.decisiontables.ExternalSource

class ExportDecisionTableEvent {

    val decisionTable: DecisionTable
    val externalSource: ExternalSource?
    val aiModelSource: AiModelSource?
    val aiModelSourceFileContent: ByteArray?

    constructor(decisionTable: DecisionTable,
                externalSource: ExternalSource?,
                aiModelSource: AiModelSource?,
                aiModelSourceFileContent: ByteArray?) {

        this.decisionTable = decisionTable
        this.externalSource = externalSource
        this.aiModelSource = aiModelSource
        // The array is stored by reference, not copied, so later writes to the caller's array show
        // through this field.
        this.aiModelSourceFileContent = aiModelSourceFileContent
    }
}
