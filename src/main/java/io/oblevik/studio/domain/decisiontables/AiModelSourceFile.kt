package io.oblevik.studio.domain.decisiontables

/**
 * The model file of an AI-model-source table with its content.
 */
class AiModelSourceFile(
    val fileName: String,
    val content: ByteArray,
)
