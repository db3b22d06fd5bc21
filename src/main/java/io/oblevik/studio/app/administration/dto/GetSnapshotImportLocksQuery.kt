/*
 * Query type with no fields, used to list snapshot import locks.
 */
package io.oblevik.studio.app.administration.dto

class GetSnapshotImportLocksQuery
