/*
 * Hosts the Compose UI: on creation it turns on edge-to-edge drawing and sets RenvenorApp as
 * content, with Hilt injection through Hilt_MainActivity.
 */
package com.renvenor

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { RenvenorApp() }
    }
}
