/*
 * Bundles the inputs of an AI model source update, and the profile code in it may be null. Because
 * it is a plain class and not a data class, two events are equal only if they are the same object.
 */
package io.oblevik.studio.app.aimodelsource.out.port

import io.oblevik.studio.domain.decisiontables.AiModelSource
import io.oblevik.studio.domain.decisiontables.DecisionTable

class UpdateAiModelSourceEvent(val profileCode: String?, val decisionTable: DecisionTable, val aiModelFileContent: ByteArray, val aiModelSource: AiModelSource)
