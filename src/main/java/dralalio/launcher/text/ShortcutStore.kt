/*
 * Manages the launcher's font choice: it keeps the selected font type, a custom font file name and
 * a hybrid flag in SharedPreferences, and builds from them a FontSet that resolveTypeface picks
 * from by bold and italic flags. Custom fonts are chosen in the system document picker, and the
 * result arrives in onActivityResult. importFontFromUri checks the file's size and name,
 * writeFontStream copies it under filesDir/fonts, evictOldFonts trims older files, and
 * activateFontFile registers the new one. Font and hybrid changes made in the picker end in
 * notifyFontChanged, which either restarts the app or rebuilds fontSet and notifies the refresh
 * target. The constructor migrates legacy preferences before the first FontSet is built.
 */
package dralalio.launcher.text

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.graphics.Typeface
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.Toast
import dralalio.launcher.R
import dralalio.launcher.core.LauncherItem
import dralalio.launcher.dialog.ChoiceDialog
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.util.AppRestarter
import dralalio.launcher.util.FeatureFlags
import dralalio.launcher.util.FileNames
import dralalio.launcher.util.SwitchCaseException
import common.ErrorLog
import common.FontResources
import app.launcher.OnboardingHost
import common.RefreshTarget
import common.logError
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShortcutStore(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val platformInfo: OnboardingHost,
    private val refreshTarget: RefreshTarget,
) : RefreshTarget.Listener {
    /**
     * Assigned in init through initFontSet, so it is set once construction finishes, and rebuilt
     * by notifyFontChanged when no restart is used.
     */
    lateinit var fontSet: FontSet

    /**
     * Migration runs first so the FontSet built next already sees the migrated file name and type;
     * the listener is registered last, after fontSet exists.
     */
    init {
        migrateLegacyFont()
        initFontSet()
        refreshTarget.setListener(this)
    }

    /**
     * Has no backing field, so each read goes to preferences; activateFontFile is the only caller
     * of the setter.
     */
    private var customFontFileName: String?
        /** 保存されたカスタムフォントの実ファイル名（filesDir/fonts 直下のファイル名）を返す */
        get() = preferences.getString(KEY_CUSTOM_FONT_FILE_NAME, null)
        /**
         * カスタムフォントの実ファイル名を保存する。
         *
         * @param name 保存したい実ファイル名（filesDir/fonts 直下）。null を渡すと登録を解除する
         */
        private set(name) {
            // commit blocks until the write is stored while apply returns at once; the synchronous
            // path is taken when the change will be applied by restarting the app, so the value is
            // saved before the process goes away.
            val shouldCommitSynchronously = shouldWriteSynchronously()
            val editor = preferences.edit()
            editor.putString(KEY_CUSTOM_FONT_FILE_NAME, name)
            if (shouldCommitSynchronously) {
                editor.commit()
            } else {
                editor.apply()
            }
        }

    /** URI から表示名とサイズを取得する。 */
    private fun queryFileInfo(uri: Uri): FontFileInfo? {
        // A SecurityException maps to null silently; any other failure is logged and also gives
        // null, so callers only see "no info".
        return try {
            context.contentResolver
                .query(
                    uri,
                    /* projection = */ null,
                    /* selection = */ null,
                    /* selectionArgs = */ null,
                    /* sortOrder = */ null,
                ).use { cursor ->
                    if (cursor == null || !cursor.moveToFirst()) {
                        // Because use is inline, this returns from queryFileInfo itself, and the
                        // cursor is still closed on the way out; only the first row is read.
                        return null
                    }
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    FontFileInfo(
                        name = cursor.getString(nameIndex),
                        size = cursor.getLong(sizeIndex),
                    )
                }
        } catch (e: SecurityException) {
            // URI の権限が無い場合は情報なしとして扱う
            null
        } catch (e: Exception) {
            logError(e)
            null
        }
    }

    /**
     * 選択中のフォントの表示名を返す
     *
     * @return フォントの表示名
     */
    val fontDescription: String
        get() =
            when (fontType) {
                // A stored value outside the four constants throws SwitchCaseException; fontType
                // already maps an unsupported custom type to medium.
                FONT_TYPE_DEFAULT -> context.getString(R.string.font_default)
                FONT_TYPE_CUSTOM -> {
                    val name = customFontFileName
                    // A custom type with no stored file name shows the generic custom label;
                    // otherwise the stored name is shown without its extension, e.g. "MyFont.ttf"
                    // gives a label built from "MyFont".
                    if (name.isNullOrEmpty()) {
                        context.getString(R.string.font_default_custom)
                    } else {
                        sanitizeFontName(name)
                    }
                }
                FONT_TYPE_MEDIUM -> context.getString(R.string.font_medium)
                FONT_TYPE_ROUND -> context.getString(R.string.font_round)
                else -> throw SwitchCaseException(fontType)
            }

    /**
     * These getters call FontResources.loadFont on every access instead of holding a field, so
     * building a FontSet or the picker requests each resource again.
     */
    private val mediumTypeface: Typeface
        get() {
            return FontResources.loadFont(context, R.font.font_medium)
        }
    private val italicTypeface: Typeface
        get() {
            return FontResources.loadFont(context, R.font.font_italic)
        }
    private val boldItalicTypeface: Typeface
        get() {
            return FontResources.loadFont(context, R.font.font_bold_italic)
        }
    private val serifTypeface: Typeface
        get() {
            return FontResources.loadFont(context, R.font.font_serif)
        }
    private val condensedTypeface: Typeface
        get() {
            return FontResources.loadFont(context, R.font.font_condensed)
        }
    private val semiBoldTypeface: Typeface
        get() {
            return FontResources.loadFont(context, R.font.font_semi_bold)
        }
    private val defaultTypeface: Typeface
        get() {
            return Typeface.DEFAULT
        }

    /**
     * 現在登録されているカスタムフォントがサイズ上限を超えていれば削除する
     *
     * @return 削除に失敗した場合のみ false
     */
    private fun deleteOversizedFont(): Boolean {
        // サイズ上限を超えるフォントは除去し、失敗時は新規登録を行わない方針
        val existingName = customFontFileName
        // With no registered name there is nothing to check, so the method reports success.
        if (existingName != null) {
            val existing = File(getFontsDirectory(), existingName)
            // Only a file over 1_000_000 bytes is removed: a 1_200_000-byte font is deleted, while
            // an 800_000-byte one stays. The result is delete()'s, so false means the file is
            // still there.
            if (existing.exists() && existing.length() > 1_000_000) {
                return existing.delete()
            }
        }
        return true
    }

    /**
     * Defaults to true when never set, so a fresh custom font starts in hybrid mode.
     */
    private val isHybridModeEnabled: Boolean
        get() {
            return preferences.getBoolean(KEY_CUSTOM_FONT_USE_HYBRID_MODE, true)
        }

    /**
     * The write is followed by notifyFontChanged, so toggling hybrid mode restarts the app or
     * rebuilds fontSet.
     */
    private fun setHybridMode(enabled: Boolean) {
        val shouldCommitSynchronously = shouldWriteSynchronously()
        val editor = preferences.edit()
        editor.putBoolean(KEY_CUSTOM_FONT_USE_HYBRID_MODE, enabled)
        if (shouldCommitSynchronously) {
            editor.commit()
        } else {
            editor.apply()
        }
        notifyFontChanged()
    }

    // 設定変更を再起動で反映する場合は、書き込みを同期で行う
    private fun shouldWriteSynchronously(): Boolean =
        FeatureFlags.applyFontByRestart && !FeatureFlags.isRestartSuppressed

    /**
     * The directory is not created here; writeFontStream calls mkdir before writing, and listFiles
     * on a missing directory gives null, which callers treat as empty.
     */
    private fun getFontsDirectory(): File {
        return File(context.filesDir, FONTS_DIRECTORY)
    }

    /**
     * Cuts at the last dot, so "a.b.ttf" gives "a.b"; a name with no dot comes back unchanged.
     */
    private fun stripFileExtension(name: String): String {
        return name.substringBeforeLast(".")
    }

    /**
     * 表示用のフォント名としてファイル名を整形する。
     * 拡張子を取り除いて整形し、空の場合は空文字を返す。
     */
    private fun sanitizeFontName(name: String?): String {
        // Blank or null names give "" without calling FileNames.
        if (name.isNullOrBlank()) {
            return ""
        }
        return FileNames.toDisplayName(stripFileExtension(name), true).toString()
    }

    /**
     * Opens the system document picker for any openable file of any MIME type; the chosen URI
     * arrives in onActivityResult under FONT_IMPORT_REQUEST_CODE.
     */
    private fun showFontPicker(host: LauncherItem) {
        DialogManager.showDialog(host.activity) {
            host.activity.startActivityForResult(
                Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*"),
                FONT_IMPORT_REQUEST_CODE,
            )
        }
    }

    /**
     * Tapping the already selected custom font toggles hybrid mode through this call.
     */
    private fun showCustomFontOptions(host: LauncherItem) {
        DialogManager.showDialog(host.activity) {
            setHybridMode(!isHybridModeEnabled)
        }
    }

    /**
     * Fills the picker sheet with the three built-in types first, then the active custom font,
     * then the other stored font files, with the stored type preselected.
     */
    private fun buildFontPicker(
        builder: OptionListSheet.Content.Builder,
        host: LauncherItem,
        files: List<File>,
    ) {
        builder.setTitle(R.string.font_title)
        builder.addOption(FontTypeOption(FONT_TYPE_DEFAULT), titleRes = R.string.font_default, typeface = defaultTypeface)
        builder.addOption(
            FontTypeOption(FONT_TYPE_MEDIUM),
            titleRes = R.string.font_medium,
            summary = context.getString(R.string.font_summary_format, context.getString(R.string.font_based_on), context.getString(R.string.font_medium_name)),
            typeface = mediumTypeface,
        )
        builder.addOption(
            FontTypeOption(FONT_TYPE_ROUND),
            titleRes = R.string.font_round,
            summary = context.getString(R.string.font_summary_format, context.getString(R.string.font_based_on), context.getString(R.string.font_round_name)),
            typeface = italicTypeface,
        )
        // currentOption follows fontType, so an unsupported custom type shows medium as selected.
        val currentOption = FontTypeOption(fontType)
        val fileName = customFontFileName
        // The active file is recognized only when the type is custom and a listed file has exactly
        // the stored name; otherwise every file is listed as an ordinary entry.
        val activeFile =
            if (fontType == FONT_TYPE_CUSTOM) {
                files.firstOrNull { it.name == fileName }
            } else {
                null
            }
        // With an active file, the remaining files are sorted newest first by modification time;
        // without one they keep listFiles order, which File does not guarantee.
        val otherFiles =
            if (activeFile != null) {
                files.filter { it != activeFile }.sortedByDescending { it.lastModified() }
            } else {
                files
            }
        if (activeFile != null) {
            val summary =
                context.getString(
                    R.string.font_custom_summary_format,
                    context.getString(R.string.font_custom),
                    context.getString(if (isHybridModeEnabled) R.string.hybrid_on else R.string.hybrid_off),
                    context.getString(R.string.font_hybrid_summary_suffix),
                )
            // The preview uses fontSet's bold, non-italic face, which in a custom FontSet is the
            // custom typeface itself.
            builder.addOption(
                FontTypeOption(FONT_TYPE_CUSTOM),
                title = fontDescription,
                summary = summary,
                typeface = fontSet.select(false, true),
            )
        }
        if (otherFiles.isNotEmpty()) {
            for (file in otherFiles) {
                // Files that do not load as a typeface are left out of the list.
                val typeface = loadTypefaceFromFile(file)
                if (typeface != null) {
                    builder.addOption(
                        FontFileOption(file),
                        title = sanitizeFontName(file.name),
                        typeface = typeface,
                        onLongClick = {
                            Toast.makeText(context, sanitizeFontName(file.name), Toast.LENGTH_SHORT).show()
                        },
                    )
                }
            }
            builder.addSectionTitle(R.string.font_files)
        }
        builder.setSelectedOption(currentOption)
        // The first branch catches a tap on the already selected option before the type checks
        // below. Choosing a built-in type saves it and calls notifyFontChanged; choosing a file
        // goes through activateFontFile, which saves and notifies on its own.
        ChoiceDialog.Actions.setOnOptionSelected(
            builder,
            dismissOnSelect = true,
            onSelected = { selected ->
                when (selected) {
                    currentOption -> if (fontType == FONT_TYPE_CUSTOM) showCustomFontOptions(host)
                    is FontTypeOption -> {
                        setFontType(selected.type)
                        notifyFontChanged()
                    }
                    is FontFileOption -> activateFontFile(selected.file)
                }
            },
        )
        // The add button starts the import flow that ends in onActivityResult.
        ChoiceDialog.Actions.addButton(builder, R.string.font_add, onClick = { _: View -> showFontPicker(host) })
    }

    /**
     * Returns false at the first missing piece: no file info, a size above 8_000_000 bytes, no
     * display name or no input stream. For example, a 9_000_000-byte file is rejected before any
     * bytes are copied.
     */
    private fun importFontFromUri(uri: Uri): Boolean {
        val info =
            queryFileInfo(uri)
                ?: return false
        // サイズ上限超過時は登録しない（上限は 8MB）
        val maxSize = 8_000_000L
        if (info.size > maxSize) {
            return false
        }
        val name =
            info.name
                ?: return false
        val stream =
            context.contentResolver.openInputStream(uri)
                ?: return false
        // The stream is closed here once installFontStream returns, whether it succeeded or not.
        return stream.use { installFontStream(it, name) }
    }

    /**
     * Turns any exception from writing, including the require checks in writeFontStream and
     * activateFontFile, into a logged false, so onActivityResult shows the failure toast.
     */
    private fun installFontStream(
        stream: InputStream,
        suggestedName: String,
    ): Boolean =
        try {
            writeFontStream(stream, suggestedName)
        } catch (e: Exception) {
            logError(e)
            false
        }

    private fun writeFontStream(
        stream: InputStream,
        suggestedName: String,
    ): Boolean {
        require(platformInfo.features.supportsCustomFonts())
        // mkdir creates only the last level, which is enough under filesDir; its result is
        // ignored.
        val dir = getFontsDirectory().apply { mkdir() }
        // 表示名にパスが含まれていても fonts 直下にのみ書き込む
        val target = File(dir, File(suggestedName).name)
        stream.use { input -> target.outputStream().use { output -> input.copyTo(output) } }
        // A file that does not load as a typeface is deleted, so the directory keeps only usable
        // fonts.
        val typeface = loadTypefaceFromFile(target)
        if (typeface == null) {
            target.apply {
                run {
                    delete()
                }
            }
            return false
        }
        // evictOldFonts may already have deleted target when it returns false.
        if (!evictOldFonts(target)) {
            return false
        }
        // activateFontFile runs only after eviction succeeds; it registers the new file and
        // updates its modification time.
        return true.also { activateFontFile(target) }
    }

    /**
     * A missing file, a load error or a result equal to Typeface.DEFAULT all give null, so callers
     * can treat null as "not a usable font".
     */
    private fun loadTypefaceFromFile(file: File): Typeface? {
        if (!file.exists()) {
            return null
        }
        return try {
            val typeface = Typeface.createFromFile(file)
            if (typeface == Typeface.DEFAULT) null else typeface
        } catch (_: RuntimeException) {
            null
        }
    }

    private fun initFontSet() {
        fontSet = createFontSet()
    }

    /**
     * The custom set is used only when the type is custom, the platform supports custom fonts and
     * the stored file loads. Otherwise the code falls through to the built-in sets, and the last
     * return covers medium, a custom font that failed and unknown types, with serif for regular
     * and light and the medium resource for bold.
     */
    private fun createFontSet(): FontSet {
        val type = fontType
        if (type == FONT_TYPE_CUSTOM && platformInfo.features.supportsCustomFonts()) {
            val fileName = customFontFileName
            if (fileName != null) {
                val file = File(getFontsDirectory(), fileName)
                val custom = loadTypefaceFromFile(file)
                val boldCustom = Typeface.create(custom, Typeface.BOLD)
                if (custom != null) {
                    // In hybrid mode regular text uses the bundled serif face, and only the other
                    // styles use the custom font; with hybrid off every style is custom.
                    // boldItalic is the custom face with Typeface.BOLD applied.
                    val base = if (isHybridModeEnabled) serifTypeface else custom
                    return FontSet(
                        regular = base,
                        italic = custom,
                        boldItalic = boldCustom,
                        bold = custom,
                        light = custom,
                    )
                }
            }
        }

        if (type == FONT_TYPE_DEFAULT) {
            val sans = defaultTypeface
            // Only boldItalic and light differ from the plain system face; they come from the
            // named system families.
            return FontSet(
                regular = sans,
                bold = sans,
                italic = sans,
                boldItalic = Typeface.create("sans-serif-medium", Typeface.NORMAL),
                light = Typeface.create("sans-serif-light", Typeface.NORMAL),
            )
        }

        if (type == FONT_TYPE_ROUND) {
            // Positional arguments follow the constructor order regular, bold, italic, boldItalic,
            // light, semiBold, so bold and italic both use the italic resource and light uses the
            // condensed one.
            return FontSet(
                serifTypeface,
                italicTypeface,
                italicTypeface,
                boldItalicTypeface,
                condensedTypeface,
                semiBoldTypeface,
            )
        }

        // Medium and any other type
        return FontSet(
            serifTypeface,
            mediumTypeface,
            italicTypeface,
            boldItalicTypeface,
            serifTypeface,
            semiBoldTypeface,
        )
    }

    /**
     * Throws IllegalArgumentException for a file outside filesDir/fonts, or when custom fonts are
     * unsupported.
     */
    private fun activateFontFile(file: File) {
        require(file.parentFile == getFontsDirectory())
        require(platformInfo.features.supportsCustomFonts())
        try {
            // Stamping the current time makes this the newest file, so evictOldFonts, which
            // deletes the oldest first, reaches it last.
            file.setLastModified(System.currentTimeMillis())
        } catch (e: Exception) {
            ErrorLog.logException(e)
        }
        // The name is stored, then the type, then notify; notifyFontChanged rebuilds fontSet from
        // preferences, so both values must be stored before it runs.
        customFontFileName = file.name
        setFontType(FONT_TYPE_CUSTOM)
        notifyFontChanged()
    }

    // 新規導入後に既存フォントを削除し、サイズやフォント数の上限を守る。
    private fun evictOldFonts(active: File): Boolean {
        // This runs before activateFontFile, so the stored name still refers to the previously
        // registered font. A new file under that same name has replaced it and is kept.
        if (customFontFileName != active.name && !deleteOversizedFont()) {
            return false
        }
        // A false from the oversized check above ends the import before anything else is deleted;
        // the new file must exist for its size to count.
        if (!active.exists()) {
            return false
        }

        // The size limit counts the new file plus all others, but the count limit covers only the
        // others. For example, 10 other files totalling 3_000_000 bytes with a 500_000-byte new
        // file fail the count (10 > 9) though the size fits, so the oldest file is deleted and the
        // loop checks again.
        val activeSize = active.length()
        // サイズ・個数の両方が収まるまで古いファイルから削除する
        while (true) {
            // The directory is listed again on each pass so deleted files drop out; the previously
            // registered font is an ordinary candidate here.
            val files = getFontsDirectory().listFiles()?.filter { it != active }

            if (files.isNullOrEmpty()) {
                return true
            }
            val total = files.fold(0L) { acc, file -> acc + file.length() }
            val countLimitOk = files.size <= MAX_FONT_COUNT
            val sizeLimitOk = total + activeSize <= MAX_TOTAL_FONT_BYTES
            if (countLimitOk && sizeLimitOk) {
                return true
            }

            // Each pass removes only the file with the smallest lastModified; a SecurityException
            // or a false from delete both count as failure.
            val deleted =
                try {
                    files
                        .minByOrNull { it.lastModified() }
                        ?.run { delete() }
                        ?: false
                } catch (_: SecurityException) {
                    false
                }
            // The caller then returns false without activating the new file.
            if (!deleted) {
                active.apply {
                    run {
                        delete()
                    }
                } // 削除失敗は登録失敗扱い（上限超過を許容しない）
                return false
            }
        }
    }

    /**
     * In restart mode the preferences were committed synchronously, so the restarted app reads
     * them in init. Otherwise fontSet is rebuilt in place and the refresh target's font listener
     * is notified.
     */
    private fun notifyFontChanged() {
        if (shouldWriteSynchronously()) {
            AppRestarter.restart(context)
        } else {
            initFontSet()
            refreshTarget.fontListener.onFontChanged()
        }
    }

    /**
     * The legacy key is removed at the end whether or not the copy worked, so a failed migration
     * is not tried again.
     */
    private fun migrateLegacyFont() {
        if (!preferences.contains(KEY_CUSTOM_FONT_NAME)) {
            return
        }
        val legacyFile = File(context.filesDir, "launcher_font.ttf")
        // A legacy name "MyFont" becomes "MyFont.ttf"; a key holding null gives "customFont.ttf".
        val newName = (preferences.getString(KEY_CUSTOM_FONT_NAME, null) ?: "customFont") + ".ttf"
        val target = File(getFontsDirectory(), newName)
        try {
            if (legacyFile.exists()) {
                // copyTo creates the fonts directory but does not overwrite, so an existing target
                // throws into the catch; the legacy file is deleted only after a successful copy.
                // When custom fonts are unsupported, setFontType's check throws here after the
                // file name is already saved.
                legacyFile.copyTo(target)
                legacyFile.delete()
                val editor = preferences.edit()
                editor.putString(KEY_CUSTOM_FONT_FILE_NAME, newName)
                editor.apply()
                setFontType(FONT_TYPE_CUSTOM)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val editor = preferences.edit()
        editor.remove(KEY_CUSTOM_FONT_NAME)
        editor.apply()
    }

    /**
     * フォントタイプを保存する。カスタムフォントが使えない状態で
     * [FONT_TYPE_CUSTOM] を渡した場合は IllegalArgumentException がスローされる。
     */
    private fun setFontType(type: Int) {
        // Any other int is stored as is, including values outside the four constants, which
        // fontDescription then rejects.
        require(type != FONT_TYPE_CUSTOM || platformInfo.features.supportsCustomFonts())

        val shouldCommitSynchronously = shouldWriteSynchronously()
        val editor = preferences.edit()
        editor.putInt(KEY_FONT_TYPE, type)
        if (shouldCommitSynchronously) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * This listener handles no permission requests, so it always reports them as unhandled.
     */
    override fun onPermissionResult(
        activity: Activity,
        requestCode: Int,
        permission: String,
        granted: Boolean,
    ): Boolean = false

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ): Boolean {
        // Other request codes return false so other handlers get them; a cancelled pick still
        // returns true because the result belonged to this listener.
        if (requestCode != FONT_IMPORT_REQUEST_CODE) {
            return false
        }
        if (resultCode != Activity.RESULT_OK) {
            return true
        }
        val uri = data?.data
        // A missing URI counts as a failure and shows the toast. On success activateFontFile has
        // already run notifyFontChanged, and the font listener is called once more here.
        val imported = uri != null && importFontFromUri(uri)
        if (imported) {
            refreshTarget.fontListener.onFontChanged()
        } else {
            Toast.makeText(activity, R.string.font_import_failed, Toast.LENGTH_SHORT).show()
        }
        return true
    }

    /**
     * 元の書体の太字指定と属性配列の先頭の真偽値から、現在のフォントセットの書体を選ぶ
     *
     * @param originalTypeface 元の書体
     * @param typedArray 属性取得器
     * @return フォントセットから選ばれた書体
     */
    fun resolveTypeface(
        originalTypeface: Typeface?,
        typedArray: TypedArray? = null,
    ): Typeface {
        // Only index 0 of the TypedArray is read as the italic flag, and without an array the text
        // is never italic. Boldness comes from the original typeface, so a bold original with
        // italic true gets boldItalic.
        val isItalic = typedArray != null && typedArray.getBoolean(0, false)
        val isBold = originalTypeface?.isBold ?: false
        return fontSet.select(isItalic, isBold)
    }

    /**
     * フォント一覧を読み込んで選択ダイアログを表示する
     *
     * @param host ダイアログを表示する対象
     */
    fun updateFontAsync(host: LauncherItem) {
        // The directory is listed on the IO dispatcher, and the dialog is built back in host's
        // coroutine context; a missing directory gives an empty list.
        host.launch {
            val fonts = withContext(Dispatchers.IO) { getFontsDirectory().listFiles()?.toList().orEmpty() }
            DialogManager.showDialog(host.activity) { builder -> buildFontPicker(builder, host, fonts) }
        }
    }

    private val fontType: Int
        get() {
            // Unset preferences default to medium, and a stored custom type reads as medium while
            // custom fonts are unsupported; the stored value is left unchanged.
            val value = preferences.getInt(KEY_FONT_TYPE, FONT_TYPE_MEDIUM)
            // カスタムフォントが使えない場合は既定のフォントタイプとして扱う
            return if (value == FONT_TYPE_CUSTOM &&
                !platformInfo.features.supportsCustomFonts()
            ) {
                FONT_TYPE_MEDIUM
            } else {
                value
            }
        }

    /**
     * フォントタイプごとの書体をまとめて保持するクラス
     */
    class FontSet(
        private val regular: Typeface,
        private val bold: Typeface,
        private val italic: Typeface,
        private val boldItalic: Typeface,
        val light: Typeface,
        val semiBold: Typeface = italic,
    ) {
        /**
         * Bold wins over italic: both flags give boldItalic, bold alone gives bold, italic alone
         * gives italic and neither gives regular. light and semiBold are public, but select never
         * returns them.
         */
        fun select(
            isItalic: Boolean,
            isBold: Boolean,
        ): Typeface =
            when {
                isBold -> if (isItalic) boldItalic else bold
                isItalic -> italic
                else -> regular
            }
    }

    /**
     * name is nullable because the provider's display name may be null, which importFontFromUri
     * rejects.
     */
    class FontFileInfo(
        val name: String?,
        val size: Long,
    )

    /**
     * The key strings and FONT_TYPE numbers are what is stored in preferences, so changing them
     * stops saved settings from being read as before.
     */
    companion object {
        // 設定キー
        private const val KEY_FONT_TYPE = "dralalio.launcher.key.FONT_TYPE"
        private const val KEY_CUSTOM_FONT_FILE_NAME = "dralalio.launcher.key.CUSTOM_FONT_FILE_NAME"
        private const val KEY_CUSTOM_FONT_USE_HYBRID_MODE = "dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE"
        private const val KEY_CUSTOM_FONT_NAME = "dralalio.launcher.key.CUSTOM_FONT_NAME"

        /***カスタムフォントの保存先ディレクトリ名（filesDir/fonts） */
        private const val FONTS_DIRECTORY = "fonts"

        /**
         * Matched in onActivityResult to pick out the result of the picker started in
         * showFontPicker.
         */
        private const val FONT_IMPORT_REQUEST_CODE = 5404

        private const val FONT_TYPE_DEFAULT = 0
        private const val FONT_TYPE_CUSTOM = 1
        private const val FONT_TYPE_MEDIUM = 2
        private const val FONT_TYPE_ROUND = 3

        // 保存済みフォントの上限値（導入中のフォントを除く個数と、合計サイズ）
        private const val MAX_TOTAL_FONT_BYTES = 4_000_000L
        /**
         * MAX_FONT_COUNT counts files other than the one being imported, so up to ten font files
         * can remain after an import; MAX_TOTAL_FONT_BYTES includes the imported file.
         */
        private const val MAX_FONT_COUNT = 9
    }
}
