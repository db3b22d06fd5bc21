/*
 * Reports whether a given work session id has read or write access to elements.
 */
package io.oblevik.studio.app.security

interface WorkSessionRightsTagCheckerPort {
  fun hasElementsReadAccess(workSessionId: Int): Boolean

  fun hasElementsWriteAccess(workSessionId: Int): Boolean
}
