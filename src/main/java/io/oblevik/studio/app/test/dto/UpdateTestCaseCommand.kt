/*
 * Holds a name, elements, arguments and a delimiter in TestCaseCommand's nested shapes without
 * extending that sealed class.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.test.vo.ColumnDelimiter

class UpdateTestCaseCommand(
    val name: String,
    val elements: List<TestCaseCommand.Element>,
    val arguments: List<TestCaseCommand.Argument>,
    val columnDelimiter: ColumnDelimiter
)
