/*
 * Function object giving the wall-clock time in milliseconds from System.currentTimeMillis.
 */
package com.renvenor.core.network.connection

internal object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
