/*
 * Requests snapshot history; it has no fields, so it carries no filters.
 */
package io.oblevik.studio.app.snapshot.dto

class GetSnapshotHistoryQuery
