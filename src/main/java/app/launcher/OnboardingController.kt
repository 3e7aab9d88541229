/*
 * Keeps each onboarding step's visibility as one bit in a Long that is stored in preferences: a
 * set bit hides the step and a clear bit lets it show. isEnabled and shouldShow read the bits.
 * setFlag is the one writer and persists every change. loadFlags derives bits from preferences and
 * the model, and the tip actions from createTip set or clear bits. After changes,
 * registerListeners subscribes to the event bus unless every bit in 0xf8 is set.
 */
package app.launcher

import androidx.core.content.edit
import dralalio.launcher.core.LauncherHost
import dralalio.launcher.core.LauncherModel
import dralalio.launcher.dialog.DialogHost
import dralalio.launcher.util.SwitchCaseException

class OnboardingController(
    private val launcher: LauncherHost,
    private val host: OnboardingHost
) : ModelSource {
    private val preferences = launcher.preferences()
    private val eventBus = launcher.eventBus()
    /**
     * Default 0x3B8 sets 0x08, 0x10, 0x20, 0x80, 0x100 and 0x200, so only ONBOARDING_BUNDLE (0x40)
     * starts clear and shown. Test mode ignores the stored value.
     */
    private var flags = if (!AppSettings.isTestMode()) {
        preferences.getLong("dralalio.launcher.key.ONBOARDING_FLAGS", 0x3B8)
    } else {
        0x3B8L
    }

    init {
        registerListeners()
    }

    private fun registerListeners() {
        // 0xf8 covers 0x08 through 0x80 only, so 0x100 and 0x200 don't affect this check. For
        // example, default 0x3B8 masks to 0xB8, so listeners register.
        if ((flags and 0xf8) == 0xf8L) {
            return
        }

        eventBus.register(OnboardingStep.LEFT_ALPHABET_ONBOARDING, this)
        eventBus.register(OnboardingStep.HIDE_APPS_ONBOARDING, this)
        eventBus.register(OnboardingStep.NOTIFICATION_ONBOARDING, this)
        eventBus.register(OnboardingStep.ONBOARDING_BUNDLE, this)
        eventBus.register(OnboardingStep.SEARCH_GESTURE_CHANGED, this)
        eventBus.register(OnboardingStep.FAMILIARIZE_ONBOARDING, this)
        eventBus.register(OnboardingStep.SETTINGS_ONBOARDING, this)
    }

    private fun setFlag(flag: Long, enabled: Boolean) {
        // Kotlin's infix and binds tighter than ==, so this reads ((flags and flag) == flag) ==
        // enabled. It returns when the bit already matches, skipping both the write and the
        // re-registration below.
        if (flags and flag == flag == enabled) {
            return
        }

        flags = if (enabled) {
            flags or flag
        } else {
            flags and flag.inv()
        }

        preferences.edit {
            putLong("dralalio.launcher.key.ONBOARDING_FLAGS", flags)
        }

        // Only changes to 0x10 and 0x08 register a step here. Other callers invoke
        // registerListeners themselves.
        if (flag == 0x10L) {
            eventBus.register(OnboardingStep.NOTIFICATION_ONBOARDING, this)
        } else if (flag == 0x08L) {
            eventBus.register(OnboardingStep.HIDE_APPS_ONBOARDING, this)
        }
    }

    /**
     * Writes the flags again, although setFlag already persists each change as it happens.
     */
    fun save() {
        preferences.edit {
            putLong("dralalio.launcher.key.ONBOARDING_FLAGS", flags)
        }
    }

    /**
     * Any other step throws SwitchCaseException. None of these bits includes 0x01, so the host
     * readiness check in shouldShow never applies to them.
     */
    override fun isEnabled(step: OnboardingStep): Boolean {
        return when (step) {
            OnboardingStep.LEFT_ALPHABET_ONBOARDING -> shouldShow(8)
            OnboardingStep.HIDE_APPS_ONBOARDING -> shouldShow(16)
            OnboardingStep.SETTINGS_ONBOARDING -> shouldShow(32)
            OnboardingStep.ONBOARDING_BUNDLE -> shouldShow(64)
            OnboardingStep.SEARCH_GESTURE_CHANGED -> shouldShow(128)
            OnboardingStep.FAMILIARIZE_ONBOARDING -> shouldShow(512)
            OnboardingStep.NOTIFICATION_ONBOARDING -> shouldShow(256)
            else -> throw SwitchCaseException(step)
        }
    }

    // A step is shown while its bit is unset; bit 0 additionally needs the host to be ready.
    fun shouldShow(flag: Long): Boolean {
        return flags and flag != flag && (flag and 0x01L == 0L || host.state().isReady())
    }

    /**
     * Each setFlag call here persists on its own. HOME_SEARCH false sets 0x80, and a customized
     * layout sets 0x08. 0x20 is cleared so settings shows. The bundle, hide apps, familiarize and
     * notification bits are set.
     */
    fun loadFlags(model: LauncherModel) {
        setFlag(
            0x80,
            !preferences.getBoolean("dralalio.launcher.key.HOME_SEARCH", false)
        )

        setFlag(0x08, model.settings().layout().isCustomized())
        setFlag(0x20, false)
        enableFlag(0x40)
        enableFlag(0x10)
        enableFlag(0x200)
        enableFlag(0x100)
        registerListeners()
    }

    /**
     * Setting the bit hides the matching step.
     */
    fun enableFlag(flag: Long) {
        setFlag(flag, true)
    }
    /**
     * Left alphabet and hide apps actions only open UI and leave the flags unchanged. The other
     * actions set their own step's bit.
     */
    override fun createTip(step: OnboardingStep, owner: OnboardingItem.Owner): OnboardingItem {
        return when (step) {
            OnboardingStep.LEFT_ALPHABET_ONBOARDING -> OnboardingItem(
                owner = owner,
                title = R.string.leftalphabet_prompt_title,
                summary = R.string.leftalphabet_prompt_summary,
                dismiss = R.drawable.ic_sliders,
                action = { _, _ ->
                    owner.activity().sidePanel().expand()
                }
            )

            OnboardingStep.HIDE_APPS_ONBOARDING -> OnboardingItem(
                owner = owner,
                title = R.string.hide_apps_prompt_title,
                summary = R.string.hide_apps_prompt_summary,
                dismiss = R.drawable.ic_arrow_right,
                action = { _, _ ->
                    owner.activity().appDrawer().showHidden()
                }
            )

            OnboardingStep.SETTINGS_ONBOARDING -> OnboardingItem(
                owner = owner,
                title = R.string.settings_prompt_title,
                summary = R.string.settings_prompt_summary,
                dismiss = R.drawable.ic_settings,
                action = { _, _ ->
                    launcher.dialogs()
                        .show(dralalio.launcher.dialog.DialogRequest(UnlockDialogFactory))
                    enableFlag(32)
                }
            )

            // The bundle hides itself first, then clears the bits of the steps it selects so they
            // show.
            OnboardingStep.ONBOARDING_BUNDLE -> OnboardingItem(
                owner = owner,
                title = R.string.onboarding_bundle_title,
                summary = R.string.onboarding_bundle_summary,
                dismiss = R.drawable.ic_cancel,
                action = { _, _ ->
                    enableFlag(64)

                    launcher.analytics().logEvent("onboarding_open_bundle")

                    val bundleFlags = if (AppSettings.isDebugBuild()) {
                        // 0x338 already contains 0x20, so this is just 0x338.
                        0x338L or 32L
                    } else {
                        // A null config value falls back to 0x38.
                        launcher.config().getLong("onboarding_bundle_flags")
                            ?: (8L or 16L or 32L)
                    }

                    // Reset every onboarding step that belongs to the selected bundle.
                    var flag = 0x01L
                    while (flag <= 0x338L) {
                        // The loop walks single bits from 0x01 to 0x200, and 0x400 exceeds 0x338.
                        // Only bits in both 0x338 and bundleFlags are cleared, so 0x40 and 0x80
                        // are never reset here. For example, bundleFlags 0x38 clears 0x08, 0x10
                        // and 0x20.
                        if (flag and 0x338L == flag) {
                            if (flag and bundleFlags == flag) {
                                setFlag(flag, false)
                            }
                        }
                        flag = flag shl 1
                    }

                    registerListeners()
                }
            )

            // Hides this tip via 0x80, then re-runs registration, which stops once 0x08 through
            // 0x80 are all set.
            OnboardingStep.SEARCH_GESTURE_CHANGED -> OnboardingItem(
                owner = owner,
                title = R.string.search_gesture_prompt_title,
                summary = R.string.onboarding_prompt_summary,
                dismiss = R.drawable.ic_gesture,
                action = { _, _ ->
                    enableFlag(128)
                    registerListeners()
                }
            )

            // Only hides the step by setting 0x100; no UI is opened.
            OnboardingStep.NOTIFICATION_ONBOARDING -> OnboardingItem(
                owner = owner,
                title = R.string.familiarize_notifications_title,
                summary = R.string.familiarize_notifications_summary,
                dismiss = R.drawable.ic_android,
                action = { _, _ ->
                    enableFlag(256)
                }
            )

            // Opens the shortcut dialog before setting 0x200 to hide this step.
            OnboardingStep.FAMILIARIZE_ONBOARDING -> OnboardingItem(
                owner = owner,
                title = R.string.familiarize_shortcuts_title,
                summary = R.string.onboarding_prompt_summary,
                dismiss = R.drawable.ic_code,
                action = { _, _ ->
                    launcher.dialogs()
                        .show(dralalio.launcher.dialog.DialogRequest(ShortcutDialogFactory))
                    enableFlag(512)
                }
            )

            else -> throw SwitchCaseException(step)
        }
    }

    /**
     * DialogRequest takes this function object; it builds an OnboardingDialog from the given host
     * and request.
     */
    private object ShortcutDialogFactory : (dralalio.launcher.dialog.DialogRequest, DialogHost) -> dralalio.launcher.dialog.LauncherDialog<out dralalio.launcher.dialog.DialogContent> {
        override fun invoke(request: dralalio.launcher.dialog.DialogRequest, dialogHost: DialogHost): dralalio.launcher.dialog.LauncherDialog<out dralalio.launcher.dialog.DialogContent> {
            return OnboardingDialog(dialogHost, request)
        }
    }

    /**
     * Identical in body to ShortcutDialogFactory; the settings tip passes this one.
     */
    private object UnlockDialogFactory : (dralalio.launcher.dialog.DialogRequest, DialogHost) -> dralalio.launcher.dialog.LauncherDialog<out dralalio.launcher.dialog.DialogContent> {
        override fun invoke(request: dralalio.launcher.dialog.DialogRequest, dialogHost: DialogHost): dralalio.launcher.dialog.LauncherDialog<out dralalio.launcher.dialog.DialogContent> {
            return OnboardingDialog(dialogHost, request)
        }
    }
}
