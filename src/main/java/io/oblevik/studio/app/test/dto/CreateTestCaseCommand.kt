/*
 * Create request that hands its name, elements, arguments and delimiter up to TestCaseCommand.
 */
package io.oblevik.studio.app.test.dto

import io.oblevik.studio.domain.test.vo.ColumnDelimiter

class CreateTestCaseCommand(
    override val name: String,
    elements: List<Element>,
    arguments: List<Argument>,
    columnDelimiter: ColumnDelimiter
) : TestCaseCommand(name = name, elements = elements, arguments = arguments, columnDelimiter = columnDelimiter)
