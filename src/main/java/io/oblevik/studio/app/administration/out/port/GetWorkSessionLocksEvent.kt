/*
 * Field-less marker passed to the port when listing work-session locks.
 */
package io.oblevik.studio.app.administration.out.port

class GetWorkSessionLocksEvent
