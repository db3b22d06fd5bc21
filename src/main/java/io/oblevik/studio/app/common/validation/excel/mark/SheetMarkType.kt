/*
 * Kinds of content a workbook can be tagged with through SheetMark.
 */
package io.oblevik.studio.app.common.validation.excel.mark

enum class SheetMarkType {
    REGION, TAG, USER, ROLE, FLOW, DECISION_TABLE, FUNCTION, TEST, BATCH_TESTS
}
