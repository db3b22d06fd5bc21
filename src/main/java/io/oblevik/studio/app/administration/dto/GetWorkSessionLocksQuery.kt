/*
 * Query type with no fields, used to list work session locks.
 */
package io.oblevik.studio.app.administration.dto

class GetWorkSessionLocksQuery
