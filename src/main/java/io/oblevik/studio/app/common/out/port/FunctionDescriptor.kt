/*
 * A function's id and code; as a plain class, its equality is by identity.
 */
package io.oblevik.studio.app.common.out.port

class FunctionDescriptor(val id: Int, val code: String)
