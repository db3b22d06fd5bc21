/*
 * Carries the list of token strings handed to DeleteRuntimeTokenPort.
 */
package io.oblevik.studio.app.token.out.port

class DeleteTokenEvent(
  val tokens: List<String>,
)
