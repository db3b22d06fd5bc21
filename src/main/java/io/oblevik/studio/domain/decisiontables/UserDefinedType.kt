package io.oblevik.studio.domain.decisiontables

import java.time.LocalDateTime

/**
 * A dictionary: a table with no input levels whose single output level lists the values of a
 * user-defined type. It has no alias data and no external or AI model source.
 */
class UserDefinedType(
    id: Int? = null,
    code: String,
    name: String?,
    description: String?,
    distinct: Boolean,
    lastUpdate: LocalDateTime? = null,
    output: Output,
    tags: Set<String>?,
    profileCode: String? = null,
) : DecisionTable(
    id = id,
    code = code,
    name = name,
    description = description,
    matchRequired = false,
    distinct = distinct,
    inMemory = false,
    externalSource = false,
    aiModelSource = false,
    lastUpdate = lastUpdate,
    input = Input(levels = emptyList()),
    output = output,
    alias = false,
    masterName = null,
    aliasNames = emptyList(),
    tags = tags,
    profileCode = profileCode,
)
