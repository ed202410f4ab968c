package com.renvenor.core.network.connection

import java.time.Duration
import okhttp3.OkHttpClient

/** Default HTTP client for gateway connections; reads never time out. */
internal fun defaultGatewayHttpClient(): OkHttpClient =
    OkHttpClient
        .Builder()
        .connectTimeout(Duration.ofSeconds(15))
        .readTimeout(Duration.ZERO)
        .writeTimeout(Duration.ofSeconds(30))
        .retryOnConnectionFailure(false)
        .build()
