package com.renvenor.core.network.connection

/**
 * How the gateway connection retries after a transient failure.
 *
 * Backoff is exponential (doubling from [initialDelayMs] up to
 * [maxDelayMs]).
 */
data class RetryPolicy(
    val maxAttempts: Int = 3,
    val initialDelayMs: Long = 1_000,
    val maxDelayMs: Long = 30_000,
) {
    init {
        require(maxAttempts >= 1) { "maxAttempts must be at least 1" }
        require(initialDelayMs > 0) { "initialDelayMs must be positive" }
        require(maxDelayMs >= initialDelayMs) { "maxDelayMs must not be below initialDelayMs" }
    }

    /** Delay in ms to wait before [nextAttempt]; none before the first attempt. */
    fun delayFor(nextAttempt: Int): Long {
        // The first attempt, and anything below it, waits nothing.
        if (nextAttempt <= 1) return 0
        var delay = initialDelayMs
        repeat(nextAttempt - 2) {
            // Capping before doubling keeps delay * 2 from overflowing. With the defaults, attempt
            // 2 waits 1000 ms, attempt 6 waits 16000, and attempt 7 reaches 30000.
            delay = if (delay >= maxDelayMs / 2) maxDelayMs else delay * 2
        }
        return delay.coerceAtMost(maxDelayMs)
    }

    /** True while there are retry attempts left after [failedAttempt]. */
    fun hasAttemptsLeft(failedAttempt: Int): Boolean = failedAttempt < maxAttempts

    companion object {
        val Default = RetryPolicy()
    }
}
