package dralalio.launcher.ui

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.installApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeActivityTest {
    @Test
    fun homeIntentShowsInstalledApps() {
        installApp("com.example.alpha", "Alpha")
        installApp("com.example.beta", "Beta")
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val activity = Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.scrollbar_items)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val titles = (0 until list.childCount).flatMap { textsOf(list.getChildAt(it)) }
        assertTrue(titles.toString(), titles.containsAll(listOf("Alpha", "Beta")))
    }

    private fun textsOf(v: android.view.View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is android.view.ViewGroup -> (0 until v.childCount).flatMap { textsOf(v.getChildAt(it)) }
        else -> emptyList()
    }
}
