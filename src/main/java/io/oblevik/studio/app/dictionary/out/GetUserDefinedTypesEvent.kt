/*
 * Carries an optional profile code; as a plain class, not a data class, it compares by identity.
 */
package io.oblevik.studio.app.dictionary.out

class GetUserDefinedTypesEvent(val profileCode: String?)
