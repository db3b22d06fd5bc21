/*
 * Empty query object for listing tokens; it carries no filter or parameter.
 */
package io.oblevik.studio.app.token.dto

class GetTokenListQuery
