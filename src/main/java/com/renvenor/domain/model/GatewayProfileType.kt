/*
 * Kinds of gateway profile, as three fixed constants.
 */
package com.renvenor.domain.model

enum class GatewayProfileType {
    LAN,
    TAILSCALE,
    CUSTOM,
}
