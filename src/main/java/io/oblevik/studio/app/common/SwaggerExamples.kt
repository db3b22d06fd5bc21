/*
 * Groups example values as compile-time string constants, so they can be used as annotation
 * arguments. The JSON texts are raw strings, so their indentation and line breaks are part of the
 * value.
 */
package io.oblevik.studio.app.common

object SwaggerExamples {
    /**
     * Local date-time text with a millisecond fraction and no zone offset.
     */
    const val DATE_TIME_EXAMPLE = "2023-03-28T11:55:02.941"

    object Test {
        /**
         * Request sample with one element of type DOMAIN, one argument and a column delimiter
         * name.
         */
        const val RUN_REQUEST = """
                    {
                      "elements": [
                        {
                          "code": "string",
                          "type": "DOMAIN",
                          "expectedResult": "string"
                        }
                      ],
                      "arguments": [
                        {
                          "code": "string",
                          "type": "string",
                          "value": "0.0"
                        }
                      ],
                      "columnDelimiter": "VERTICAL_BAR"
                    }
                """

        /**
         * Response sample that adds a name, an element of type DECISION_TABLE and two arguments.
         */
        const val CONVERT_RESPONSE = """
                {
                  "name": "string",
                  "elements": [
                    {
                      "code": "string",
                      "type": "DECISION_TABLE",
                      "expectedResult": "0.0"
                    }
                  ],
                  "arguments": [
                    {
                      "code": "string",
                      "type": "string",
                      "value": "1"
                    },
                    {
                      "code": "string",
                      "type": "string",
                      "value": "1"
                    }
                  ],
                  "columnDelimiter": "VERTICAL_BAR"
                }
            """
    }
}
