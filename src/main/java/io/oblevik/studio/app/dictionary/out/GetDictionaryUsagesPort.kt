/*
 * Outbound port that maps a GetDictionaryUsagesEvent to a list of strings.
 */
package io.oblevik.studio.app.dictionary.out

interface GetDictionaryUsagesPort {

    fun handle(event: GetDictionaryUsagesEvent): List<String>

}
