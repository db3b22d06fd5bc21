/*
 * Names the three liveness levels that RuntimeInfoStatusEvaluator derives from heartbeat age.
 */
package io.oblevik.studio.app.diagnostic.dto

enum class RuntimeInfoStatus { ACTIVE, UNKNOWN, INACTIVE }
