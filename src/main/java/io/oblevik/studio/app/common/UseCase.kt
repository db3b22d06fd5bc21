/*
 * Functional interface that turns input T into result K; lambdas can implement it.
 */
package io.oblevik.studio.app.common

fun interface UseCase<T, K> {
    fun handle(input: T): K
}
