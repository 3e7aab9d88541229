/*
 * Drives the launcher's onboarding prompts: a chain of changelog entries keyed by version code, a
 * set-default-launcher tip and an update tip, all posted through the event bus. The changelog
 * version code in shared preferences marks progress. showNextPrompt shows the lowest entry above
 * it whose condition holds, and an entry's markShown raises the code and moves on to the next
 * entry. Whether an update is available is recomputed on resume and at most once a day from the
 * ticker, using the min_version and blacklisted_versions preferences and two time cutoffs.
 * Construction registers with the ticker and preferences and then tries to show a prompt at once.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.text.format.DateUtils
import android.view.View
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.savesystem.LifecycleAware
import dralalio.launcher.util.ActivityOptionsUtils
import dralalio.launcher.util.LauncherChecks
import dralalio.launcher.util.LinkUtils
import dralalio.launcher.util.MarketUtils
import dralalio.launcher.util.SwitchCaseException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Serves as ModelSource only for SET_DEFAULT_LAUNCHER and UPDATE_LAUNCHER; any other step makes
 * createTip and isEnabled throw SwitchCaseException.
 */
class PromptManager(
    private val app: LauncherHost
) : ModelSource, Scheduler.Tick, LifecycleAware {
    private val context = app.context
    private val eventBus = app.eventBus
    private val preferences = app.preferences

    /**
     * Starts at 0, so the first periodic check always passes the one-day gate in onPeriodicCheck.
     */
    private var lastCheckTime = 0L
    /**
     * Cached result of shouldShowUpdate; it stays false until onResume or the first daily check
     * sets it.
     */
    private var updateAvailable = false

    /**
     * In debug builds the stored code is reset to 439 on every construction before showNextPrompt
     * runs, so the 440 entry becomes a candidate again.
     */
    init {
        app.application.ticker.register(this)
        preferences.register(this)
        if (AppSettings.isDebugBuild()) {
            setChangelogVersionCode(439)
        }
        showNextPrompt()
    }

    /**
     * Null when the preference is absent; shouldShowUpdate then falls back to a time comparison.
     */
    private val minVersion: Long?
        get() = preferences.getLong("min_version")

    /**
     * Returns at once when the stored code is 440. Otherwise it keeps entries above the stored
     * code whose condition passes and shows the lowest. For example, a stored 420 leaves 439 and
     * 440 (if their conditions pass), and minByOrNull picks 439. showChangelog returns Unit, so
     * the elvis branch runs only when no entry qualifies; it then stores 440, and later calls
     * return early.
     */
    private fun showNextPrompt() {
        val current = getChangelogVersionCode()
        if (current == 440) {
            return
        }
        createPrompts()
            .filter { it.versionCode > current && it.condition(app) }
            .minByOrNull { it.versionCode }
            ?.showChangelog()
                ?: setChangelogVersionCode(440)
    }

    private val blacklistedVersions: List<Int>?
        get() = preferences.getIntList("blacklisted_versions")

    /**
     * A new list of inner entries is built on each call. The order does not matter because
     * showNextPrompt picks the lowest versionCode.
     */
    private fun createPrompts(): Collection<PromptEntry> {
        return listOf(
            PromptEntry(
                versionCode = 100,
                condition  = PromptConditions.promptCondition100,
                itemFactory = { prompt, owner ->
                    OnboardingItem(
                        owner = owner,
                        textRes = R.string.changelog_caption_100,
                        buttonRes = R.string.button_title_read_more,
                        icon = R.drawable.ic_launcher_icon_round,
                        onAccepted = { _, _ ->
                            app.dialogContext.showDefaultDialog {
                                setPrefixText(R.string.changelog_caption_100)
                                setLayout(R.layout.prompt_main, promptLayout100)
                                setTitle(R.string.changelog_title_100, false)
                                // The link button records the prompt with openLauncherOnDismiss =
                                // true, so the launcher is brought forward on the next tick. The
                                // close button below records it without that.
                                setLinkAction(
                                    captionRes = R.string.button_title_medium,
                                    onClick = { dialog, view ->
                                        LinkUtils.openLinkFromView(dialog.context, "https://blog.example/p/changelog-100", view)
                                        prompt.markShown(true)
                                    }
                                )
                                setPositive(R.string.button_title_close) { _, _ ->
                                    prompt.markShown(false)
                                }
                            }
                        }
                    )
                }
            ),
            PromptEntry(
                versionCode = 420,
                condition = PromptConditions.promptCondition420,
                itemFactory = { prompt, owner ->
                    OnboardingItem(
                        owner = owner,
                        textRes = R.string.changelog_caption_420,
                        buttonRes = R.string.changelog_title,
                        icon = R.drawable.ic_changelog_420,
                        onAccepted = { _, _ ->
                            app.dialogContext.showDefaultDialog {
                                setPrefixText(R.string.changelog_caption_420)
                                setLayout(R.layout.prompt_main, promptLayout420)
                                setTitle(R.string.changelog_title_420, false)
                                setLinkAction(
                                    captionRes = R.string.button_title_medium,
                                    onClick = { dialog, view ->
                                        LinkUtils.openLinkFromView(dialog.context, "https://blog.example/p/changelog-420", view)
                                        prompt.markShown(true)
                                    }
                                )
                                setPositive(R.string.button_title_close) { _, _ ->
                                    prompt.markShown(false)
                                }
                            }
                        }
                    )
                }
            ),
            PromptEntry(
                versionCode = 439,
                itemFactory = { prompt, owner ->
                    OnboardingItem(
                        owner = owner,
                        textRes = R.string.changelog_caption_439,
                        buttonRes = R.string.changelog_title,
                        icon = R.drawable.ic_changelog_439,
                        onAccepted = { _, _ ->
                            app.dialogContext.showDefaultDialog {
                                // This entry passes no condition, so PromptEntry's default
                                // promptAlways applies. Its dialog sets the title before the
                                // layout.
                                setPrefixText(R.string.changelog_caption_439)
                                setTitle(R.string.changelog_title_439, false)
                                setLayout(R.layout.prompt_main, promptLayout439)
                                setLinkAction(
                                    captionRes = R.string.button_title_learn_more,
                                    onClick = { dialog, view ->
                                        LinkUtils.openLinkFromView(dialog.context, "https://blog.example/p/changelog-439", view)
                                        prompt.markShown(true)
                                    }
                                )
                                setPositive(R.string.button_title_close) { _, _ ->
                                    prompt.markShown(false)
                                }
                            }
                        }
                    )
                }
            ),
            PromptEntry(
                versionCode = 440,
                condition = { _ -> preferences.getBoolean("show_release_rate_prompt") != false },
                itemFactory = { prompt, owner ->
                    OnboardingItem(
                        owner = owner,
                        textRes = R.string.changelog_caption_440,
                        buttonRes = R.string.button_title_read_more,
                        icon = R.drawable.ic_stat_logo_aquarium,
                        onAccepted = { _, _ ->
                            app.dialogContext.showDefaultDialog {
                                // The condition uses != false, so a missing
                                // show_release_rate_prompt preference (null) still enables this
                                // entry. Its dialog has no layout, and its link goes to the store
                                // rather than a web page.
                                setPrefixText(R.string.changelog_caption_440)
                                setTitle(R.string.changelog_title_440, false)
                                setLinkAction(
                                    captionRes = R.string.button_title_play_store,
                                    onClick = { dialog, view ->
                                        if (!openInPlayStore(view)) {
                                            // Reached only when no Play Store activity resolves;
                                            // the prompt is still marked shown afterwards.
                                            ErrorReporter.showMissingStoreMessage(dialog.context)
                                        }
                                        prompt.markShown(true)
                                    }
                                )
                                setPositive(R.string.button_title_close) { _, _ ->
                                    prompt.markShown(false)
                                }
                            }
                        }
                    )
                }
            )
        )
    }

    /**
     * An inner class so it can read app and the stored version code. Each entry is a ModelSource
     * for the CHANGELOG step alone, and require throws IllegalArgumentException for any other
     * step.
     */
    inner class PromptEntry(
        val versionCode: Int,
        val condition: (LauncherHost) -> Boolean = PromptConditions.promptAlways,
        private val itemFactory: (PromptEntry, OnboardingItemOwner) -> OnboardingItem
    ) : ModelSource {
        override fun isEnabled(step: OnboardingStep): Boolean {
            require(step == OnboardingStep.CHANGELOG)
            // Rechecked when shown, so an entry that a later markShown has already passed is
            // reported as disabled.
            return condition(app) && versionCode > getChangelogVersionCode()
        }

        override fun createTip(step: OnboardingStep, owner: OnboardingItemOwner): OnboardingItem {
            require(step == OnboardingStep.CHANGELOG)
            return itemFactory.invoke(this, owner)
        }

        /**
         * The code is stored before showNextPrompt so that the next candidate is searched above
         * this entry. With the flag set, a one-shot tick navigates to the launcher on the next
         * periodic check and then unregisters itself.
         */
        fun markShown(openLauncherOnDismiss: Boolean) {
            setChangelogVersionCode(versionCode)
            showChangelog()
            showNextPrompt()
            if (openLauncherOnDismiss) {
                app.application.ticker.register(object : Scheduler.Tick {
                    override fun onPeriodicCheck(currentTimestamp: Long) {
                        app.launcherIntent().navigate()
                        app.application.ticker.unregister(this)
                    }

                    override fun onDestroy() {
                    }
                })
            }
        }

        fun showChangelog() {
            app.eventBus.show(OnboardingStep.CHANGELOG, this)
        }
    }

    fun setSuppressSetLauncherPrompt(suppress: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        with(app.sharedPreferences.edit()) {
            putBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", suppress)
            apply()
        }
    }

    fun setFirstStartTime(time: Long) {
        with(app.sharedPreferences.edit()) {
            putLong("dralalio.launcher.key.FIRST_START_TIME", time)
            apply()
        }
    }

    /**
     * True if an update is forced. Otherwise, outside debug, it is true once the clock passes
     * UPDATE_OBSOLETE_DATE. Without min_version it is true after the earlier cutoff; with it, the
     * result is 440 < minVersion. Any result is overridden to true when blacklisted_versions
     * contains 440. For example, min_version 441 gives true, and 440 gives false unless 440 is
     * blacklisted.
     */
    private fun shouldShowUpdate(): Boolean {
        return AppSettings.isForcedUpdate() || run {
            val time = System.currentTimeMillis()
            if (!LauncherApplication.isDebug() && time > UPDATE_OBSOLETE_DATE) {
                return@run true
            }
            val minVersion = this.minVersion ?: return@run time > 1619613127888L
            return@run 440 < minVersion
        } || blacklistedVersions?.contains(440) == true
    }

    /**
     * Uses only the resolved activity whose package is com.android.vending and pins the intent to
     * that component. It returns true once that activity is found, even if startActivity then
     * failed and an error was reported. It returns false when the Play Store cannot handle the
     * intent.
     */
    fun openInPlayStore(view: View?): Boolean {
        val intent = MarketUtils.playStoreIntent(context, LINK_PACKAGE)

        for (info in context.packageManager.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName == "com.android.vending") {
                val activityInfo = info.activityInfo
                intent.component = ComponentName(
                    activityInfo.applicationInfo.packageName,
                    activityInfo.name
                )
                intent.setLaunchFlags()
                // A null view leaves sourceBounds null, and the options then come from
                // makeDefaultOptions.
                intent.sourceBounds = view?.getScreenRect()
                val options = ActivityOptionsUtils.makeOptions(view)
                    ?: ActivityOptionsUtils.makeDefaultOptions(context)
                try {
                    context.startActivity(intent, options)
                } catch (e: ActivityNotFoundException) {
                    ErrorReporter.showNoActivityMessage(context)
                } catch (e: Exception) {
                    ErrorReporter.logException(context, e)
                }
                return true
            }
        }
        return false
    }

    /**
     * Reads the cached flag rather than calling shouldShowUpdate, so it reflects the last resume
     * or daily check.
     */
    fun showUpdateDialogIfAvailable(): Boolean {
        if (!updateAvailable) {
            return false
        }
        app.dialogContext.showDefaultDialog(builder = updateDialogBuilder)
        return true
    }

    /**
     * Defaults to 440 when nothing is stored, so on a fresh install showNextPrompt returns at once
     * and no changelog entry is shown.
     */
    fun getChangelogVersionCode(): Int =
        app.sharedPreferences.getInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", 440)

    fun setChangelogVersionCode(versionCode: Int) {
        with(app.sharedPreferences.edit()) {
            putInt("dralalio.launcher.key.CHANGELOG_VERSION_CODE", versionCode)
            apply()
        }
    }

    fun isSuppressSetLauncherPrompt(): Boolean =
        app.sharedPreferences.getBoolean("dralalio.launcher.key.SUPPRESS_SET_LAUNCHER_PROMPT", false)

    fun isUpdateAvailable(): Boolean = updateAvailable

    /**
     * With no stored time, the elapsed time in createTip is about 0, which selects the early
     * prompt text.
     */
    fun getFirstStartTime(): Long =
        app.sharedPreferences.getLong("dralalio.launcher.key.FIRST_START_TIME", System.currentTimeMillis())

    fun showSetDefaultLauncher() {
        eventBus.show(OnboardingStep.SET_DEFAULT_LAUNCHER, this)
    }

    /**
     * Tries the Play Store first, then the external_download_link preference, then LINK_FALLBACK.
     */
    fun openDownloadLink(anchor: View) {
        if (openInPlayStore(anchor)) {
            return
        }
        val target = app.preferences.getString("external_download_link")
            ?: LINK_FALLBACK
        LinkUtils.openLink(app.context, target)
    }

    /**
     * Each of the four when blocks handles the same two steps. For SET_DEFAULT_LAUNCHER, a first
     * start three hours ago is less than DAY_IN_MILLIS, so the early text is chosen; after two
     * days the regular text is used.
     */
    override fun createTip(step: OnboardingStep, owner: OnboardingItemOwner): OnboardingItem {
        return OnboardingItem(
            owner = owner,
            textRes = when (step) {
                OnboardingStep.SET_DEFAULT_LAUNCHER -> if (System.currentTimeMillis() - getFirstStartTime() < DateUtils.DAY_IN_MILLIS)
                    R.string.default_launcher_prompt_early else R.string.default_launcher_prompt
                OnboardingStep.UPDATE_LAUNCHER -> R.string.update_launcher_prompt
                else -> throw SwitchCaseException(step)
            },
            buttonRes = when (step) {
                OnboardingStep.SET_DEFAULT_LAUNCHER -> R.string.open_launcher_settings
                OnboardingStep.UPDATE_LAUNCHER -> R.string.button_title_ok
                else -> throw SwitchCaseException(step)
            },
            icon = when (step) {
                OnboardingStep.SET_DEFAULT_LAUNCHER -> R.drawable.ic_launcher_default_launcher
                OnboardingStep.UPDATE_LAUNCHER -> R.drawable.ic_cloud_download
                else -> throw SwitchCaseException(step)
            },
            onAccepted = { option, view ->
                when (step) {
                    OnboardingStep.SET_DEFAULT_LAUNCHER -> {
                        // Nothing happens if the launcher is already default. Otherwise the
                        // request and the polling below run once per acceptance.
                        if (!LauncherChecks.isDefaultLauncher(context)) {
                            val scope = owner.scope
                            // The default request is issued once, before polling. The launcher is
                            // checked again after each wait, so the first re-show happens after
                            // 1000 ms, and 20 passes cover about 20 s.
                            LauncherChecks.requestDefault(context, view)
                            scope.launch {
                                for (i in 0 until 20) {
                                    if (LauncherChecks.isDefaultLauncher(context)) {
                                        break
                                    } else {
                                        delay(1000)
                                        if (LauncherChecks.isDefaultLauncher(context)) break
                                        // The tip is shown again at the option's target and rect
                                        // only while the launcher is still not default. After the
                                        // 20th pass the loop ends without a further check.
                                        scope.tipView.show(option.target, option.targetRect)
                                    }
                                }
                            }
                        }
                    }
                    OnboardingStep.UPDATE_LAUNCHER -> openDownloadLink(view)
                    else -> throw SwitchCaseException(step)
                }
            }
        )
    }

    override fun isEnabled(step: OnboardingStep): Boolean {
        return when (step) {
            // Hidden once the launcher is default or the user has suppressed the prompt with
            // setSuppressSetLauncherPrompt.
            OnboardingStep.SET_DEFAULT_LAUNCHER -> !LauncherChecks.isDefaultLauncher(context) && !isSuppressSetLauncherPrompt()
            OnboardingStep.UPDATE_LAUNCHER -> shouldShowUpdate()
            else -> throw SwitchCaseException(step)
        }
    }

    override fun onResume() {
        updateAvailable = shouldShowUpdate()
        // Posts the update step whatever shouldShowUpdate returned, unlike onPeriodicCheck, which
        // posts only when an update is available.
        eventBus.show(OnboardingStep.UPDATE_LAUNCHER, this)
    }

    /**
     * Ignores currentTimestamp and uses the system clock. If lastCheckTime is 0, the first tick
     * runs the block, and later ticks within 24 hours of it are skipped. The set-default prompt is
     * posted on each daily pass whether or not an update exists.
     */
    override fun onPeriodicCheck(currentTimestamp: Long) {
        val now = System.currentTimeMillis()
        if (now > lastCheckTime + TimeUnit.DAYS.toMillis(1)) {
            lastCheckTime = now
            updateAvailable = shouldShowUpdate()
            if (updateAvailable) {
                eventBus.show(OnboardingStep.UPDATE_LAUNCHER, this)
            }
            showSetDefaultLauncher()
        }
    }

    override fun onDestroy() {
    }

    companion object {
        private const val LINK_FALLBACK = "https://downloads.example/releases"
        private const val LINK_PACKAGE = "dralalio.launcher"
        /**
         * Compared against System.currentTimeMillis() in shouldShowUpdate, so it is an
         * epoch-milliseconds value.
         */
        private const val UPDATE_OBSOLETE_DATE = 1627389127888L
    }
}
