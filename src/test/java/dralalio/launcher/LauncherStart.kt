/*
 * Builds and starts home the way the HOME intent does, with two installed apps. It waits for
 * background icon loading, lays the window out at a fixed 1080 × 1920 size, prints the texts of
 * each row in the list and saves a PNG screenshot.
 */
package dralalio.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.ui.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (see README): opens home as the HOME intent does, prints its items, saves a screenshot. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LauncherStart {
    @Test
    fun start() {
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.beta", "Beta")
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val activity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().visible().get()
        // `idle` runs at least five 300 ms looper passes before it returns.
        idle()  // icons load off the main thread
        val root = activity.window.decorView
        // `1 shl 30` is `MeasureSpec.EXACTLY`, so the window is forced to exactly 1080 × 1920.
        root.measure(1080 or (1 shl 30), 1920 or (1 shl 30)); root.layout(0, 0, 1080, 1920)
        val list = activity.findViewById<RecyclerView>(R.id.scrollbar_items)
        // Empty texts are dropped so each printed line holds only visible labels.
        for (i in 0 until list.childCount) println("home item: ${textsOf(list.getChildAt(i)).filter { it.isNotEmpty() }.joinToString(" | ")}")
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the `target` directory must already
        // exist.
        File("target/launcher.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/launcher.png")
    }
}
