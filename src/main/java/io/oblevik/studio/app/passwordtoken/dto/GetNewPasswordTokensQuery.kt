/*
 * Query with no fields, since requesting new password tokens takes no parameters.
 */
package io.oblevik.studio.app.passwordtoken.dto

class GetNewPasswordTokensQuery
