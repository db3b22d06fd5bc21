/*
 * Declares one handle call that takes a CountDecisionTablesEvent and returns an Int.
 */
package io.oblevik.studio.app.decisiontables.out.port

interface CountDecisionTablesPort {
    fun handle(event: CountDecisionTablesEvent): Int
}
