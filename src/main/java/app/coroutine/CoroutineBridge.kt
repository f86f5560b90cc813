/*
 * Runs a suspend block directly on the calling thread and turns its outcome into either a
 * continuation resumption or a scope coroutine's completion state. resumeBlock resumes the given
 * completion itself when the block finishes without suspending. runScopeBlock and
 * runScopeBlockChecked pass the scope as the block's continuation and feed any immediate result
 * into makeCompletingOnce. They then map the resulting state to COROUTINE_SUSPENDED, an unboxed
 * value or a thrown cause. The two scope variants differ only when the final state is a failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlinx.coroutines.CompletedExceptionally as CompletionFailure
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.JobCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import app.util.SuspendBlock
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

internal fun resumeBlock(block: SuspendBlock, receiver: Any?, completion: Continuation<Any?>) {
    // The continuation from probeCoroutineCreated is what the block receives and what gets
    // resumed, so debug probes see every resumption.
    val resumption: Continuation<Any?> = probeCoroutineCreated(completion)
    var result: Any? = null
    try {
        val context: CoroutineContext = completion.context
        // The context's thread elements are installed only while the block runs, and the finally
        // restores them even if it throws, so the caller's thread state is not left changed.
        val oldValue = updateThreadContext(context, null)
        try {
            result = block(receiver, resumption)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (thrown: Throwable) {
        // A synchronous throw is delivered to the continuation as a failure instead of escaping to
        // the caller, and the return skips the success path.
        resumption.resumeWith(Result.failure(thrown))
        return
    }
    // A suspended block resumes the continuation itself later, so resuming here as well would
    // resume it twice.
    if (result !== COROUTINE_SUSPENDED) {
        resumption.resumeWith(Result.success(result))
    }
}

/**
 * Returns the block's value, COROUTINE_SUSPENDED, or throws, depending on the scope's state after
 * completion.
 */
internal fun runScopeBlock(scope: ScopeCoroutine<Any?>, receiver: Any?, block: SuspendBlock): Any? {
    var result: Any? = null
    try {
        result = block(receiver, scope)
    } catch (thrown: Throwable) {
        // A thrown exception is wrapped as a completion failure so it goes through the scope's
        // completion logic like any other result.
        result = CompletionFailure(thrown)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // This moves the scope to completing; if children are still running it reports
    // COMPLETING_WAITING_CHILDREN and the scope finishes once they are done.
    val state = scope.makeCompletingOnce(result)
    // A failed final state rethrows its cause, whether that came from the block or from elsewhere
    // in the scope.
    return when {
        state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
        state !is CompletionFailure -> state.unboxState()
        else -> throw state.cause
    }
}

/**
 * Same flow as runScopeBlock except that a failed final state can still yield the block's own
 * outcome.
 */
internal fun runScopeBlockChecked(scope: ScopeCoroutine<Any?>, receiver: Any?, block: SuspendBlock): Any? {
    var result: Any? = null
    try {
        result = block(receiver, scope)
    } catch (thrown: Throwable) {
        result = CompletionFailure(thrown)
    }
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val state = scope.makeCompletingOnce(result)
            when {
                state === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                state !is CompletionFailure -> state.unboxState()
                else -> {
                    val cause = state.cause
                    // Only a cancellation raised by this scope itself lets the block's own result through
                    if (cause !is JobCancellationException || cause.job !== scope) {
                        // Any other failure, including a cancellation from another job, propagates
                        // as is.
                        throw cause
                    }
                    // When the scope cancelled itself but the block had thrown, the block's
                    // exception is rethrown instead of the cancellation.
                    if (result is CompletionFailure) {
                        throw result.cause
                    }
                    // For example, a block returning 5 in a scope that cancelled itself returns 5
                    // here.
                    result
                }
            }
        }
    }
}
