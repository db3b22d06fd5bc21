/*
 * Fieldless query object handed along when requesting the grant list.
 */
package io.oblevik.studio.app.grant.dto

class GetAllGrantsQuery
