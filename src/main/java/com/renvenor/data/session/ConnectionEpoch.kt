package com.renvenor.data.session

import java.util.concurrent.atomic.AtomicLong

/**
 * Identifies one live connection attempt so a late reply or a late close can never reach the
 * caller of a newer one.
 */
internal class ConnectionEpoch {

    /**
     * Tokens start at 1 because begin increments first, so 0 is never issued and invalidate leaves
     * every issued token stale.
     */
    private val counter = AtomicLong(0)

    @Volatile
    private var current: Long = 0L

    /** Claims the next epoch and makes it the current one. */
    fun begin(): Long {
        val token = counter.incrementAndGet()
        current = token
        return token
    }

    /** Whether [token] is still the connection the caller should act on. */
    fun isCurrent(token: Long): Boolean = current == token

    /** Invalidates any in-flight work. */
    fun invalidate() {
        current = 0L
    }
}
