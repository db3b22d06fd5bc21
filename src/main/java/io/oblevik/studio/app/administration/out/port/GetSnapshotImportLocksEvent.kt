/*
 * Field-less marker passed to the port when listing snapshot import locks.
 */
package io.oblevik.studio.app.administration.out.port

class GetSnapshotImportLocksEvent
