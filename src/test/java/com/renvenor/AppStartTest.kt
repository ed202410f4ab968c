/*
 * Starts the app through the compose rule and checks the three Home texts. It then logs every text
 * node and saves a PNG of the activity's window.
 */
package com.renvenor

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric: the real RenvenorApplication and MainActivity show
 * Home; the texts on screen are printed and a screenshot is written to target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsHome() {
        val activity = rule.activity
        // The texts are looked up from string resources, so the checks follow the app's current
        // wording.
        listOf(R.string.home_placeholder, R.string.home_open_agents, R.string.home_open_profiles).forEach {
            rule.onNodeWithText(activity.getString(it)).assertIsDisplayed()
        }
        // Searches the unmerged tree so that texts merged into a parent, such as button labels,
        // are listed on their own; each node's Text holds a list, hence flatMap.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println("on screen: $it") }

        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // The window's view is drawn on the UI thread into a bitmap of the view's own width and
        // height.
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        val file = File("target/screenshots/home.png")
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
