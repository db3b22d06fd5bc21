package io.oblevik.studio.domain.decisiontables

import java.time.LocalDateTime

/**
 * The model file an AI-model-source table uses; the content is read separately as
 * [AiModelSourceFile].
 */
data class AiModelSource(
    val fileName: String,
    val uploadDate: LocalDateTime,
)
