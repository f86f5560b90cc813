package app.util

import kotlin.coroutines.Continuation

/**
 * A suspending block `suspend R.() -> T` as the compiler lays it out: it takes the receiver and
 * the continuation, and returns the block's value or COROUTINE_SUSPENDED.
 */
typealias SuspendBlock = (Any?, Continuation<Any?>) -> Any?
