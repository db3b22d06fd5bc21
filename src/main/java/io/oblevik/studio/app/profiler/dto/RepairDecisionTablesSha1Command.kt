/*
 * Empty command type whose instances carry no fields and compare by identity.
 */
package io.oblevik.studio.app.profiler.dto

class RepairDecisionTablesSha1Command
