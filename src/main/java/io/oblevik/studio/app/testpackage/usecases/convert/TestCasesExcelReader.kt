/*
 * Turns an Excel workbook into named test cases and one shared tolerance. The CONFIG sheet
 * supplies the tolerance and, optionally, a per-test scope that limits which arguments and
 * elements each test keeps. The tests sheet is found by its localized name. Its row 0 holds
 * element headers, its row 1 holds argument codes in the columns before the first element, and
 * each later row becomes one test. Referenced elements are checked through the ports, and argument
 * types for qualified codes are resolved the same way. Rejected input raises
 * ConvertTestCaseBusinessValidationException carrying a message code.
 */
package io.oblevik.studio.app.testpackage.usecases.convert

import io.oblevik.runtime.flow.FlowPrefix
import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTableEvent
import io.oblevik.studio.app.decisiontables.out.port.GetDecisionTablePort
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributeEvent
import io.oblevik.studio.app.domainconfiguration.out.port.GetDomainConfigurationAttributePort
import io.oblevik.studio.app.errorhandling.MessageCode
import io.oblevik.studio.app.exception.SheetNotFoundException
import io.oblevik.studio.app.flow.out.port.GetFlowEvent
import io.oblevik.studio.app.flow.out.port.GetFlowPort
import io.oblevik.studio.app.function.out.port.GetFunctionEvent
import io.oblevik.studio.app.function.out.port.GetFunctionPort
import io.oblevik.studio.app.test.`in`.adapter.mvc.TestCaseConstants
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationResult
import io.oblevik.studio.app.validation.ValidationStatus
import io.oblevik.studio.common.util.SERVICED_LANGUAGES
import io.oblevik.studio.domain.commons.ElementType
import io.oblevik.studio.domain.function.vo.ArgumentType
import io.oblevik.studio.domain.test.NamedTestCase
import io.oblevik.studio.domain.test.TestCase
import io.oblevik.studio.domain.test.vo.Argument
import io.oblevik.studio.domain.test.vo.Element
import io.oblevik.studio.domain.test.vo.ExpectedResult
import io.oblevik.studio.domain.test.vo.Tolerance
import io.oblevik.studio.domain.test.vo.ToleranceType
import io.oblevik.studio.domain.test.vo.Type

import java.math.BigDecimal

import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Row
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook

/**
 * The five ports serve two purposes: they confirm that referenced elements exist, and they supply
 * argument types for codes written as element#argument.
 */
class TestCasesExcelReader(
    private val labelMessageFactory: LabelMessageFactory,
    private val getFunctionPort: GetFunctionPort,
    private val getDecisionTablePort: GetDecisionTablePort,
    private val getDomainConfigurationAttributePort: GetDomainConfigurationAttributePort,
    private val getFlowPort: GetFlowPort
) {
    /**
     * Each list holds one label per serviced language, built once at construction, so a header may
     * name its element type in any of those languages.
     */
    private val functionLabels = labels("testCase.excel.${ElementType.FUNCTION}")
    private val flowLabels = labels("testCase.excel.${ElementType.FLOW}")
    private val decisionTableLabels = labels("testCase.excel.${ElementType.DECISION_TABLE}")
    private val domainAttributeLabels = labels("testCase.excel.${ElementType.DOMAIN}")
    private val inputDataLabels = labels("testCase.excel.test.input.data")

    /**
     * CONFIG is read first, so a workbook without it fails before the tests sheet is searched.
     * profileCode is passed to every port call and may be null, except when the sheet contains
     * domain elements.
     */
    fun read(workbook: Workbook, profileCode: String?): Pair<List<NamedTestCase>, Tolerance> {
        val (tolerance, scopes) = readConfigSheet(workbook)
        val sheetData = readTestsSheet(workbook)
        val tests = mapTests(sheetData, scopes, profileCode)
        return Pair(tests, tolerance)
    }

    private fun readConfigSheet(workbook: Workbook): Pair<Tolerance, Map<String, TestCaseScope>> {
        val sheet = workbook.getSheet("CONFIG") ?: throw SheetNotFoundException("CONFIG")
        return Pair(
            Tolerance(getToleranceType(sheet), getToleranceValue(sheet)),
            getTestsScopeIfDefined(sheet)
        )
    }

    /**
     * A scope applies only when cell 0 of the scope-definition row reads exactly "SCOPE
     * DEFINITION". Otherwise the empty map leaves every test unfiltered.
     */
    private fun getTestsScopeIfDefined(sheet: Sheet) = sheet
        .getRow(TestCaseConstants.Excel.SCOPE_DEFINITION_ROW)
        ?.let { formatter.formatCellValue(it.getCell(0)) }
        ?.takeIf { it == "SCOPE DEFINITION" }
        ?.let { getTestsScope(sheet) }
        ?: emptyMap()

    private fun getTestsScope(sheet: Sheet): Map<String, TestCaseScope> {
        val scopeMap = linkedMapOf<String, TestCaseScope>()
        // Scope entries are read from row 6 through the last row, and missing rows are skipped. A
        // test name that repeats replaces the earlier scope but keeps that entry's original
        // position in the map.
        for (rowIndex in 6..sheet.lastRowNum) {
            val scopeRow = sheet.getRow(rowIndex) ?: continue

            val testName = formatter.formatCellValue(scopeRow.getCell(0))

            if (testName.isNotBlank()) {
                scopeMap[testName] = getTestCaseScope(scopeRow)
            }
        }
        return scopeMap
    }

    private fun getTestCaseScope(row: Row): TestCaseScope {
        // Cells start as argument codes and switch to element codes after the "#" cell. For
        // example, cells [t1, a, , b, #, f] give arguments [a, b] and elements [f], because blank
        // cells are ignored. A row without cells has lastCellNum -1, so the loop does not run.
        var isArgument = true

        val scope = TestCaseScope()
        for (cellIndex in 1 until row.lastCellNum) {
            val cellValue = formatter.formatCellValue(row.getCell(cellIndex))
            if (cellValue.isNotBlank()) {
                // "#" separates the argument codes from the element codes
                if (cellValue == "#") {
                    isArgument = false
                } else appendToScope(scope, cellValue, isArgument)
            }
        }
        return scope
    }

    private fun appendToScope(testCaseScope: TestCaseScope, cellValue: String, isArgument: Boolean) =
        if (isArgument) testCaseScope.arguments.add(cellValue) else testCaseScope.elements.add(cellValue)

    /**
     * The CONFIG sheet keeps its labels in column 0 and their values in column 1: the tolerance
     * type in row 1, its value in row 2.
     */
    private fun getToleranceValue(sheet: Sheet): BigDecimal? {
        val row = sheet.getRow(TestCaseConstants.Excel.TOLERANCE_VALUE_ROW)
        // Blank or non-numeric text, or no row, yields null instead of throwing.
        return formatter.formatCellValue(row?.getCell(1)).takeIf { it.isNotBlank() }?.toBigDecimalOrNull()
    }

    private fun getToleranceType(sheet: Sheet): ToleranceType {

        val row = sheet.getRow(TestCaseConstants.Excel.TOLERANCE_TYPE_ROW)
        val toleranceType = formatter.formatCellValue(row?.getCell(1)).takeIf { it.isNotBlank() }
        // A missing row or a blank type cell means NO_TOLERANCE. Non-blank text that
        // ToleranceType.of does not recognize throws in the overload below.
        return toleranceType?.let { getToleranceType(it) } ?: ToleranceType.NO_TOLERANCE

    }

    private fun getToleranceType(toleranceType: String): ToleranceType = ToleranceType.of(toleranceType)
        ?: throw convertException(MessageCode.EXCEL_TEST_CASE_TOLERANCE_TYPE_UNRECOGNIZED, toleranceType)

    /**
     * Elements must be mapped first, because the smallest element column marks where argument
     * columns end and element columns begin.
     */
    private fun mapTests(sheetData: SheetData, scopes: Map<String, TestCaseScope>, profileCode: String?): List<NamedTestCase> {
        val elements = getElements(sheetData)
        val arguments = getArguments(sheetData, elements)
        return getTests(sheetData, elements, arguments, scopes, profileCode)
    }

    private fun getTests(
        sheetData: SheetData,
        elements: Map<Int, ElementMeta>,
        args: Map<Int, String>,
        scopes: Map<String, TestCaseScope>,
        profileCode: String?
    ): List<NamedTestCase> {
        val tests = mutableListOf<NamedTestCase>()

        // Row 0 holds element headers and row 1 holds argument codes, so test data starts at index
        // 2.
        for (rowIndex in 2 until sheetData.rows.size) {
            val row = sheetData.rows[rowIndex].row

            createTestCase(row, scopes, elements, profileCode, args, tests)
        }

        // without any data rows a single test case with empty values is still created
        if (tests.isEmpty() && elements.isNotEmpty())
            // The placeholder row is as wide as the argument row and its name cell is "", so the
            // test gets "" as its name. It is kept unless CONFIG defines a scope without a ""
            // entry, which drops everything for it.
            createTestCase(simulateEmptyRow(sheetData.rows[1].row.size), scopes, elements, profileCode, args, tests)

        return tests
    }

    private fun simulateEmptyRow(length: Int): List<String> {
        val list = ArrayList<String>(length)
        for (i in 0 until length) {
            list.add("")
        }
        return list
    }

    private fun createTestCase(
        row: List<String?>,
        scopes: Map<String, TestCaseScope>,
        elements: Map<Int, ElementMeta>,
        profileCode: String?,
        args: Map<Int, String>,
        tests: MutableList<NamedTestCase>
    ) {
        // Column 0 carries the test name and must not be null.
        val testName = row[0]!!
        // A test with no scope entry gets null here, which keeps all of its arguments and
        // elements.
        val testScope = scopes[testName]
        val testArguments = getTestArgs(row, elements, testScope, profileCode, args)
        val testElements = getTestsElements(row, elements, testScope, profileCode)
        tests.add(
            NamedTestCase(
                testName,
                TestCase(testElements, testArguments)
            )
        )
    }

    /**
     * The loop starts at the first element column and advances by COLUMNS_PER_ELEMENTS. With a
     * first column of 3 and a step of k, it visits 3, 3+k, 3+2k and so on. Every visited column
     * must be a key of elements, or getValue throws NoSuchElementException.
     */
    private fun getTestsElements(row: List<String?>, elements: Map<Int, ElementMeta>, testScope: TestCaseScope?, profileCode: String?) =
        (elements.keys.min() until row.size step TestCaseConstants.Excel.COLUMNS_PER_ELEMENTS).mapNotNull {
            val elementMeta = elements.getValue(it)

           if (testScope!= null && !testScope.elements.contains(elementMeta.code)) return@mapNotNull null

            // Only in-scope elements are checked, and the check repeats for every row, so each row
            // makes its own port calls.
            validateElementExists(elementMeta, profileCode)
            Element(
                elementMeta.code,
                elementMeta.type,
                ExpectedResult(row[it] ?: "")
            )
        }

    private fun getTestArgs(
        row: List<String?>,
        elements: Map<Int, ElementMeta>,
        testScope: TestCaseScope?,
        profileCode: String?,
        args: Map<Int, String>
    ): List<Argument> {
        val testArguments = mutableListOf<Argument>()
        // Column 0 is the name, so arguments span from column 1 up to the first element column.
        // Each of those columns needs a non-blank code in row 1, because a missing one fails the
        // non-null assertion. Empty cells become "".
        for (i in 1 until elements.keys.min()) {
            val argCode = args[i]!!
            if (testScope != null && !testScope.arguments.contains(argCode)) continue

            // The type is resolved for every argument of every row, so qualified codes hit the
            // ports once per row.
            val argType = getArgType(argCode, profileCode, elements)
            testArguments.add(Argument(argCode, Type(argType), row[i] ?: ""))
        }
        return testArguments
    }

    /**
     * Plain codes are typed as "string". Only codes containing "#" are looked up against a
     * function or flow element.
     */
    private fun getArgType(argCode: String, profileCode: String?, elements: Map<Int, ElementMeta>) =
        if (argCode.contains("#")) {
            getFunctionOrFlowArgType(argCode, profileCode, elements) ?: "string"
        } else {
            "string"
        }

    private fun getFunctionOrFlowArgType(
        arg: String,
        profileCode: String?,
        elements: Map<Int, ElementMeta>
    ): String? {
        // With limit 2 the split happens at the first "#": "calc#rate#x" gives element "calc" and
        // argument "rate#x".
        val (elementCode, argumentCode) = arg.split("#", ignoreCase = true, limit = 2)
        // The element must appear as a header on the tests sheet; otherwise first throws
        // NoSuchElementException.
        val element = elements.values.first { it.code == elementCode }

        // Only function and flow elements declare typed arguments here. Other element types throw
        // IllegalArgumentException, and an unmatched argument name produces a null that becomes
        // the business exception with the full code.
        return when (element.type) {
            ElementType.FUNCTION -> {
                val function = getFunctionPort.handle(GetFunctionEvent(elementCode, profileCode))
                function.arguments.firstOrNull { it.code.code == argumentCode }?.type?.type?.name
            }
            ElementType.FLOW -> {
                // Flow codes get FlowPrefix.withPrefix before lookup, matching the lookup in
                // validateElementExists.
                val flow = getFlowPort.handle(GetFlowEvent(FlowPrefix.withPrefix(elementCode), profileCode))
                flow.body?.arguments?.firstOrNull{ it.name == argumentCode }?.type
            }
            else -> throw IllegalArgumentException("Can't find argument type for element type ${element.type}")
        } ?: throw convertException(MessageCode.EXCEL_TEST_CASE_FUNCTION_ARGUMENT_UNRECOGNIZED, arg)
    }

    private fun getArguments(sheetData: SheetData, elements: Map<Int, ElementMeta>): Map<Int, String> {
        val arguments = mutableMapOf<Int, String>()
        val row = sheetData.rows[1].row

        // Column 0 is included here, but getTestArgs starts at 1, so an entry for index 0 is not
        // read as an argument. Blank headers are left out of the map.
        for (i in 0 until elements.keys.min()) {
            val s = row[i]
            if (!s.isNullOrBlank()) arguments[i] = s
        }
        return arguments
    }

    private fun getElements(sheetData: SheetData): Map<Int, ElementMeta> {
        val sheetRow = sheetData.rows[0]
        val elements = mutableMapOf<Int, ElementMeta>()

        // Column 0 is skipped, and so is any header equal to the input-data label in any language.
        // What remains must read as type, delimiter, code; the limit of 2 keeps any later
        // delimiter inside the code.
        for (i in 1 until sheetRow.row.size) {
            val header = sheetRow.row[i]
            if (header.isNullOrBlank() || isInputData(header)) continue

            val elementWithType = header.split(*TestCaseConstants.Excel.ELEMENT_DELIMITER, ignoreCase = true, limit = 2)

            if (elementWithType.size != 2) throw convertException(
                MessageCode.EXCEL_TEST_CASE_ELEMENT_UNRECOGNIZED,
                header
            )
            elements[i] = ElementMeta(elementWithType[1], getTypeByName(elementWithType[0]))
        }
        // A sheet with no element headers is rejected, which guarantees that elements.keys.min()
        // elsewhere has a value.
        if (elements.isEmpty()) throw convertException(MessageCode.EXCEL_TEST_CASE_ELEMENTS_NOT_FOUND)
        return elements
    }

    private fun isInputData(row: String) = inputDataLabels.contains(row)

    /**
     * The port results are discarded; the calls are made only to look each element up. Domain
     * attributes are looked up per profile, so a null profileCode is rejected before the call.
     */
    private fun validateElementExists(elementMeta: ElementMeta, profileCode: String?) {
        when (elementMeta.type) {
            ElementType.FUNCTION -> {
                getFunctionPort.handle(GetFunctionEvent(elementMeta.code, profileCode))
            }
            ElementType.FLOW -> {
                getFlowPort.handle(GetFlowEvent(FlowPrefix.withPrefix(elementMeta.code), profileCode))
            }
            ElementType.DECISION_TABLE -> {
                getDecisionTablePort.handle(GetDecisionTableEvent(elementMeta.code, profileCode))
            }
            ElementType.DOMAIN -> {
                if (profileCode == null) throw convertException(MessageCode.EXCEL_TEST_CASE_PROFILE_REQUIRED)
                getDomainConfigurationAttributePort.handle(GetDomainConfigurationAttributeEvent(elementMeta.code, profileCode))
            }
        }
    }

    @Throws(ConvertTestCaseBusinessValidationException::class)
    private fun getTypeByName(translatedType: String): ElementType = if (functionLabels.contains(translatedType)) {
        ElementType.FUNCTION
    } else if (decisionTableLabels.contains(translatedType)) {
        ElementType.DECISION_TABLE
    } else if (domainAttributeLabels.contains(translatedType)) {
        ElementType.DOMAIN
    } else if (flowLabels.contains(translatedType)) {
        ElementType.FLOW
    } else
        throw convertException(MessageCode.EXCEL_TEST_CASE_ELEMENT_TYPE_UNRECOGNIZED, translatedType)

    /**
     * Produces one message per entry of SERVICED_LANGUAGES, in that order.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }

    private fun readTestsSheet(workbook: Workbook): SheetData {
        val sheet = getTestsSheet(workbook)
        // Row 1 must exist, and its lastCellNum sets the column count given to SheetData. A sheet
        // without that row counts as empty.
        val columnsNumber = sheet.getRow(1)?.lastCellNum?.toInt()
            ?: throw convertException(MessageCode.EXCEL_TEST_CASE_DATA_SHEET_EMPTY)
        return SheetData(
            sheet,
            columnsNumber
        )
    }

    private fun getTestsSheet(workbook: Workbook): Sheet {
        val sheetNames = labels("testCase.excel.data.sheet.name")
        // Each localized sheet name is tried in order and the first sheet found wins. If none
        // exists, the exception lists every name tried.
        return sheetNames.firstNotNullOfOrNull { workbook.getSheet(it) } ?: throw SheetNotFoundException(sheetNames.joinToString())
    }

    /**
     * Wraps a single ERROR message whose parameters are the given strings, in order.
     */
    private fun convertException(messageCode: MessageCode, vararg messageParameters: String) =
        ConvertTestCaseBusinessValidationException(
            ValidationResult(
                messages = listOf(
                    ValidationMessage(
                        ValidationStatus.ERROR,
                        messageCode,
                        arrayOf<Any>(*messageParameters)
                    )
                )
            )
        )

    private companion object {
        // One formatter is shared by all instances. It returns cell text as displayed, and "" for
        // a null cell, which is why missing cells read as blank throughout.
        private val formatter: DataFormatter = DataFormatter()
    }

    /**
     * The lists are filled in place by appendToScope. A scope whose lists are empty drops every
     * argument and element of its test.
     */
    data class TestCaseScope(val arguments: MutableList<String> = mutableListOf(), val elements: MutableList<String> = mutableListOf())


    data class ElementMeta(val code: String, val type: ElementType)

    data class ElementArgument(val code: String, val type: ArgumentType)

}
