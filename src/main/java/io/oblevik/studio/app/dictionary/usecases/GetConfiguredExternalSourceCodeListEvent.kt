/*
 * Empty marker event passed to the port that lists external source codes.
 */
package io.oblevik.studio.app.dictionary.usecases

class GetConfiguredExternalSourceCodeListEvent
