/*
 * Checks an imported flow spreadsheet by wrapping a SheetValidator that is configured for the flow
 * sheet name and for the code, tags, region, description and profile columns. The rule builds that
 * validator once, when the rule is constructed, and validate simply hands it the sheet data. The
 * caller supplies the sets of allowed tags and regions.
 */
package io.oblevik.studio.app.flow.usecase.validation

import io.oblevik.studio.app.common.label.LabelMessageFactory
import io.oblevik.studio.app.common.validation.excel.SheetData
import io.oblevik.studio.app.common.validation.excel.SheetValidator
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants.Excel.CODE_COLUMN
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants.Excel.DESCRIPTION_COLUMN
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants.Excel.HEADERS
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants.Excel.PROFILE_COLUMN
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants.Excel.REGION_COLUMN
import io.oblevik.studio.app.flow.`in`.adapter.mvc.FlowConstants.Excel.TAGS_COLUMN
import io.oblevik.studio.app.validation.ValidationMessage
import io.oblevik.studio.app.validation.ValidationRule
import io.oblevik.studio.common.util.SERVICED_LANGUAGES

class ImportFlowsValidationRule(private val sheetData: SheetData,
                                private val labelMessageFactory: LabelMessageFactory,
                                allowedTags: Set<String>,
                                allowedRegions: Set<String>) : ValidationRule {

    /**
     * The validator is built in a property initializer. This works because the constructor assigns
     * labelMessageFactory before this initializer calls labels(). Tag cells are checked against
     * allowedTags using a comma separator. Region cells are checked against allowedRegions without
     * one.
     */
    private val validator = SheetValidator.Builder()
            .expectedSheetName(labels("flow.excel.flowSheet"))
            .expectedLabels(CODE_COLUMN, labels(HEADERS.getValue(CODE_COLUMN)))
            .notEmpty(CODE_COLUMN)
            .matchRegex(CODE_COLUMN, "[\\w.-]+")
            .maxLength(CODE_COLUMN, 194)
            .duplicatesNotAllowed(CODE_COLUMN)
            .expectedLabels(TAGS_COLUMN, labels(HEADERS.getValue(TAGS_COLUMN)), false)
            .allowedValues(TAGS_COLUMN, allowedTags, ",", true)
            .expectedLabels(REGION_COLUMN, labels(HEADERS.getValue(REGION_COLUMN)), false)
            .allowedValues(REGION_COLUMN, allowedRegions, true)
            .expectedLabels(DESCRIPTION_COLUMN, labels(HEADERS.getValue(DESCRIPTION_COLUMN)), false)
            .expectedLabels(PROFILE_COLUMN, labels(HEADERS.getValue(PROFILE_COLUMN)), false)
            .build()

    override fun validate(): List<ValidationMessage> {
        // The messages come straight from the SheetValidator, and the rule adds none of its own.
        return validator.validate(sheetData)
    }

    /**
     * Produces one translated label for the key per entry in SERVICED_LANGUAGES. With three
     * serviced languages, each expected name therefore carries three candidate labels.
     */
    private fun labels(label: String) = SERVICED_LANGUAGES.map { labelMessageFactory.create(label, it) }
}
