/*
 * Query holding an optional profile code for decision-table dictionaries, which may be null.
 */
package io.oblevik.studio.app.dictionary.dto

class GetDecisionTableDictionariesQuery(val profileCode: String?)
