/*
 * Outbound port taking a DeleteOldPasswordTokensEvent cutoff and returning an Int.
 */
package io.oblevik.studio.app.passwordtoken.out.port

interface DeleteOldPasswordTokensPort {
    fun handle(event: DeleteOldPasswordTokensEvent): Int
}
