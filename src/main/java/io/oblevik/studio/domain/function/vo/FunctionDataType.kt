/*
 * Lists the argument types a function may declare and gives their names for checking incoming
 * strings.
 */
package io.oblevik.studio.domain.function.vo

/**
 * Declared type of a function argument. SPECIFIED_CLASS and EXTERNAL_CLASS take the class name
 * from the argument's ArgumentClass.
 */
enum class FunctionDataType {
    STRING,
    INTEGER,
    NUMBER,
    BOOLEAN,
    DATE,
    DATETIME,
    LOCAL_DATE,
    LOCAL_DATETIME,
    SPECIFIED_CLASS,
    EXTERNAL_CLASS,
    ;

    companion object {
        /**
         * Builds a new set of all ten constant names on each call, so a string can be checked with
         * contains before valueOf would throw.
         */
        fun getFunctionDataTypes(): Set<String> = entries.map { it.name }.toSet()
    }
}
