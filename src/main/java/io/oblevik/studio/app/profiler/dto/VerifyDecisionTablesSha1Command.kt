/*
 * Command type with no fields; as a plain class, its equality falls back to identity.
 */
package io.oblevik.studio.app.profiler.dto

class VerifyDecisionTablesSha1Command
