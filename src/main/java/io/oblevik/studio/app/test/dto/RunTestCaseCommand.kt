/*
 * Bundles elements and arguments in TestCaseCommand's nested shapes with a column delimiter, a
 * profile code that may be null, a profiler flag and a repeat setting that may be null.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.test.vo.ColumnDelimiter
import io.oblevik.studio.domain.test.vo.RepeatConfiguration

class RunTestCaseCommand(
    val elements: List<TestCaseCommand.Element>,
    val arguments: List<TestCaseCommand.Argument>,
    val columnDelimiter: ColumnDelimiter,
    val profileCode: String?,
    val profiler: Boolean,
    val repeat: RepeatConfiguration?
)
