/*
 * Names the decision table to open by its code, with an optional profile code.
 */
package io.oblevik.studio.app.decisiontables.dto

class OpenDecisionTableCommand (val code: String, val profileCode: String?)
