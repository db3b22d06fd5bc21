/*
 * Kinds of element that a snapshot import reports counts and details for.
 */
package io.oblevik.studio.app.snapshot.dto

enum class ImportedElementType {
    CONTEXT, DOMAIN, FUNCTION, FLOW, DECISION_TABLE, PROFILE, TAG, TEST, TEST_PACKAGE
}
