/*
 * Treats local network access as held on SDK levels below the constant; at or above it, asks the
 * context whether the permission was granted.
 */
package com.renvenor.feature.agents.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

private const val LOCAL_NETWORK_PERMISSION_API = 37

fun hasLocalNetworkPermission(context: Context): Boolean =
    Build.VERSION.SDK_INT < LOCAL_NETWORK_PERMISSION_API ||
        context.checkSelfPermission("android.permission.ACCESS_LOCAL_NETWORK") == PackageManager.PERMISSION_GRANTED
