package com.renvenor.data.session

/**
 * Raised when the connection a request was sent on changed while the request was in flight.
 */
internal class StaleConnectionException :
    Exception("The Gateway connection changed while the request was in flight")
