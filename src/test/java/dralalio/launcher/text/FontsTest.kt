package dralalio.launcher.text

import android.app.Activity
import android.app.Dialog
import android.content.*
import android.database.MatrixCursor
import android.graphics.Typeface
import android.net.Uri
import android.os.Process
import android.provider.OpenableColumns
import android.widget.*
import androidx.core.content.res.ResourcesCompat
import app.launcher.tipHome
import dralalio.launcher.R
import dralalio.launcher.idle
import dralalio.launcher.liveHome
import dralalio.launcher.openSettingsActivity
import dralalio.launcher.rows
import dralalio.launcher.views
import dralalio.launcher.ui.appComponent
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FontsTest {
    /** content://docs/NAME?size=N: a document NAME of N bytes. */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns one row: the last path segment as display name and the size
         * parameter as size, which must be present.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE))
                .apply { addRow(arrayOf(uri.lastPathSegment, uri.getQueryParameter("size")!!.toLong())) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, v: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    // The bundled serif font, opened relative to the module directory, serves as a valid font
    // file.
    private val serif = File("src/main/res/font/font_serif.ttf")

    // The size in the URI can differ from the bytes served, so a document can claim more bytes
    // than it holds.
    private fun doc(activity: Activity, name: String, bytes: ByteArray, size: Int = bytes.size) =
        Uri.parse("content://docs/$name?size=$size").also { shadowOf(activity.contentResolver).registerInputStream(it, bytes.inputStream()) }

    // Asking the font store to update opens a dialog; every TextView in the newest dialog is
    // returned.
    private fun picker(activity: Activity): List<TextView> {
        activity.appComponent.fontStore.updateFontAsync(activity.appComponent)
        idle()
        return views((ShadowDialog.getLatestDialog() as Dialog).window!!.decorView).filterIsInstance<TextView>()
    }

    // Picks the first row whose text starts with t.
    private fun row(rows: List<TextView>, t: String) = rows.first { it.text.startsWith(t) }
    private fun prefs(activity: Activity) = activity.appComponent.preferences
    // Opens settings and registers the Docs provider under the authority docs.
    private fun open(): Activity = openSettingsActivity().also { Robolectric.setupContentProvider(Docs::class.java, "docs") }
    private val key = "dralalio.launcher.key."

    @Test
    fun pickerSelectsFilesTypesAndHybrid() {
        val activity = open()
        val fonts = File(activity.filesDir, "fonts").apply { mkdirs() }
        serif.copyTo(File(fonts, "my_serif.ttf"))
        File(fonts, "broken.ttf").writeText("not a font")
        val rows = picker(activity).map { it.text.toString() }
        // my_serif.ttf is listed as My Serif, while a file that is not a valid font is left out.
        assertTrue(rows.toString(), rows.containsAll(listOf("Default", "My Serif")) && "Broken" !in rows)
        row(picker(activity), "My Serif").performClick()
        // Picking it stores the file name and font type 1.
        assertEquals("my_serif.ttf", prefs(activity).getString("${key}CUSTOM_FONT_FILE_NAME", null))
        assertEquals(1, prefs(activity).getInt("${key}FONT_TYPE", -1))
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))  // restart flag on
        row(picker(activity), "My Serif").performClick()  // the active custom font toggles hybrid mode
        assertFalse(prefs(activity).getBoolean("${key}CUSTOM_FONT_USE_HYBRID_MODE", true))
        ShadowSystemProperties.override("ro.test_harness", "1")  // no restart: rebuilt
        // Each picker call opens a fresh dialog; choosing Default sets type 0, and null then
        // resolves to Typeface.DEFAULT.
        row(picker(activity), activity.getString(R.string.font_default)).performClick()
        assertEquals(0, prefs(activity).getInt("${key}FONT_TYPE", -1))
        assertSame(Typeface.DEFAULT, activity.appComponent.fontStore.resolveTypeface(null))
    }

    @Test
    fun importFromDocument() {
        // Picked with home in front, which hands the result on, then shows the font after the refresh in place.
        ShadowSystemProperties.override("ro.test_harness", "1")
        val activity = tipHome().get()
        Robolectric.setupContentProvider(Docs::class.java, "docs")
        prefs(activity).edit().putBoolean("${key}CUSTOM_FONT_USE_HYBRID_MODE", false).commit()  // regular text in the imported font too
        // Lets 100 ms pass, then reads the typeface of the first TextView in live home's first
        // row.
        fun rowFont() = ShadowLooper.idleMainLooper(100, MILLISECONDS).let { views(liveHome().rows()[0]).filterIsInstance<TextView>().first().typeface }
        val before = rowFont()
        row(picker(activity), activity.getString(R.string.font_add)).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        // The picked document is delivered as the activity result.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(doc(activity, "Serif.ttf", serif.readBytes())))
        // The document is copied into fonts/Serif.ttf at full length and becomes the chosen font,
        // and the home row takes the resolved typeface.
        assertEquals(serif.length(), File(activity.filesDir, "fonts/Serif.ttf").length())
        assertEquals("Serif.ttf", prefs(activity).getString("${key}CUSTOM_FONT_FILE_NAME", null))
        assertNotSame(before, rowFont())
        assertSame(activity.appComponent.fontStore.resolveTypeface(null), rowFont())
    }

    @Test
    fun importRulesAndEviction() {
        val activity = open()
        val store = activity.appComponent.fontStore
        // Calls the result handler directly with request code 5404; every call here returns true.
        fun import(uri: Uri, result: Int = Activity.RESULT_OK) = store.onActivityResult(activity, 5404, result, Intent().setData(uri))
        val font = serif.readBytes()
        assertTrue(import(doc(activity, "Serif.ttf", font), Activity.RESULT_CANCELED))
        // A cancelled pick shows no toast.
        assertEquals(0, ShadowToast.shownToastCount())
        for (uri in listOf(doc(activity, "Serif.ttf", font, 8_000_001), doc(activity, "junk.ttf", "no font".toByteArray()))) {
            ShadowToast.reset()
            assertTrue(import(uri))
            // A claimed size of 8,000,001 bytes and a file that is not a font each give the
            // import-failed toast.
            assertEquals(activity.getString(R.string.font_import_failed), ShadowToast.getTextOfLatestToast())
        }
        val fonts = File(activity.filesDir, "fonts")
        // A rejected import leaves no file behind.
        assertFalse(File(fonts, "junk.ttf").exists())
        // Ten stored files of 450,000 bytes: the count limit (9), then the byte limit evict the two oldest.
        val old = (0 until 10).map { File(fonts, "old$it.ttf").apply { writeBytes(ByteArray(450_000)); setLastModified(1_000_000L * (it + 1)) } }
        ShadowToast.reset()
        assertTrue(import(doc(activity, "Serif.ttf", font)))
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals((old.drop(2) + File(fonts, "Serif.ttf")).toSet(), fonts.listFiles()!!.toSet())
        // A font over 1,000,000 bytes, imported again under the same name, replaces itself and stays active.
        val big = font + ByteArray(700_000)
        // Both imports succeed without a toast; the second overwrites the first.
        repeat(2) { ShadowToast.reset(); assertTrue(import(doc(activity, "Big.ttf", big))); assertEquals(0, ShadowToast.shownToastCount()) }
        assertEquals(big.size.toLong(), File(fonts, "Big.ttf").length())
        assertEquals("Big.ttf", prefs(activity).getString("${key}CUSTOM_FONT_FILE_NAME", null))
    }

    @Test
    fun resolveTypefacePicksStyleFromTheSet() {
        val activity = open()
        val store = activity.appComponent.fontStore  // medium, the default type
        // An attribute set whose only attribute is android:checked=true, passed as the style
        // argument, selects the italic variants.
        val italic = activity.obtainStyledAttributes(
            Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build(), intArrayOf(android.R.attr.checked))
        fun font(id: Int) = ResourcesCompat.getFont(activity, id)
        // With no typeface the serif resource comes back; a bold typeface maps to medium, and the
        // italic attributes pick italic or bold italic.
        assertSame(font(R.font.font_serif), store.resolveTypeface(null))
        assertSame(font(R.font.font_medium), store.resolveTypeface(Typeface.DEFAULT_BOLD))
        assertSame(font(R.font.font_italic), store.resolveTypeface(Typeface.DEFAULT, italic))
        assertSame(font(R.font.font_bold_italic), store.resolveTypeface(Typeface.DEFAULT_BOLD, italic))
    }
}
