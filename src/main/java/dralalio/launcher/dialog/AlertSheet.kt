/*
 * Collects dialog texts, icons, flags and click callbacks through a Builder that the caller fills
 * inside the configure lambda, then copies them into the sheet's fields once during construction.
 * The copy does not keep the builder's names. Builder prefixText becomes the sheet title and
 * builder title becomes positiveText. The message callback becomes positiveAction, and the
 * builder's positive text and action become neutralText and negativeAction. The layout callback
 * becomes neutralAction, and the builder's cancelable flag becomes checkboxChecked. The sheet's
 * own cancelable comes only from the constructor argument, and createBinding wraps the sheet and a
 * host in a DialogItem.
 */
package dralalio.launcher.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import app.launcher.OnboardingHost
import app.launcher.PremiumSource
import dralalio.launcher.R

/**
 * configure runs once, synchronously in init, and values are copied out of the Builder, so any
 * Builder calls made after construction leave this sheet unchanged.
 */
class AlertSheet(context: Context, cancelable: Boolean, configure: (Builder) -> Unit) : DialogSpec() {
    private val icon: Drawable?
    private val context: Context = context
    private val cancelable: Boolean = cancelable
    private val dismissAction: ((DialogItem) -> Unit)?
    private var footerText: CharSequence?
    private val checkboxVisible: Boolean
    private val positiveAction: ((DialogItem, View) -> Unit)?
    private val title: CharSequence
    private val neutralAction: ((DialogItem, View) -> Unit)?
    private val layoutRes: Int
    private var subtitle: CharSequence?
    private val checkboxChecked: Boolean
    private val secondaryIcon: Drawable?
    private val secondaryIconVisible: Boolean
    private val negativeAction: ((DialogItem, View) -> Unit)?
    private val message: CharSequence?
    private val neutralText: CharSequence?
    private val checkedAction: ((DialogItem, Boolean) -> Unit)?
    private val positiveText: CharSequence?

    init {
        // Builder is inner, so its resource helpers read this sheet's context; that works because
        // context is initialized by its declaration above, which runs before this init block.
        val builder = Builder()
        configure(builder)
        // A sheet cannot exist without prefix text: if configure never called setPrefixText or
        // setPrefixTextRes with a non-null value, construction throws IllegalStateException.
        title = builder.getPrefixText() ?: throw IllegalStateException("Title cannot be null")
        positiveText = builder.getTitle()
        positiveAction = builder.getMessageAction()
        negativeAction = builder.getPositiveAction()
        checkedAction = builder.getCheckedAction()
        dismissAction = builder.getDismissAction()
        message = builder.getMessage()
        subtitle = builder.getSubtitle()
        footerText = builder.getFooterText()
        neutralText = builder.getPositiveText()
        icon = builder.getIcon()
        secondaryIcon = builder.getSecondaryIcon()
        secondaryIconVisible = builder.isSecondaryIconVisible()
        // The checkbox state comes from the flag that setTitle stores as cancelable, so
        // setTitle(text, true) makes isCheckboxChecked return true while isCancelable still
        // returns the constructor value.
        checkboxChecked = builder.isCancelable()
        layoutRes = builder.getLayoutRes()
        neutralAction = builder.getNegativeAction()
        checkboxVisible = builder.isCheckboxVisible()
    }

    override fun createBinding(host: DialogHost): DialogBinding<out DialogSpec> {
        // Each call builds a new DialogItem around the given host and this sheet.
        return DialogItem(host, this)
    }

    fun isSecondaryIcon(): Boolean = secondaryIconVisible

    fun getTitle(): CharSequence = title

    fun getNeutralText(): CharSequence? = neutralText

    fun getNegativeAction(): ((DialogItem, View) -> Unit)? = negativeAction

    fun getMessage(): CharSequence? = message

    fun getNeutralAction(): ((DialogItem, View) -> Unit)? = neutralAction

    fun getPositiveText(): CharSequence? = positiveText

    fun getFooterText(): CharSequence? = footerText

    fun getSecondaryIcon(): Drawable? = secondaryIcon

    fun getCheckedAction(): ((DialogItem, Boolean) -> Unit)? = checkedAction

    fun isCancelable(): Boolean = cancelable

    fun getPositiveAction(): ((DialogItem, View) -> Unit)? = positiveAction

    fun isCheckboxChecked(): Boolean = checkboxChecked

    fun getSubtitle(): CharSequence? = subtitle

    fun getIcon(): Drawable? = icon

    fun getLayoutRes(): Int = layoutRes

    fun isCheckboxVisible(): Boolean = checkboxVisible

    inner class Builder {
        private var prefixText: CharSequence? = null
        private var negativeAction: ((DialogItem, View) -> Unit)? = null
        private var positiveAction: ((DialogItem, View) -> Unit)? = null
        /**
         * Set only by setTitle or setTitleRes; the sheet reads it as its checkbox state.
         */
        private var cancelable: Boolean = false
        private var checkedAction: ((DialogItem, Boolean) -> Unit)? = null
        private var icon: Drawable? = null
        private var messageAction: ((DialogItem, View) -> Unit)? = null
        private var subtitle: CharSequence? = null
        private var footerText: CharSequence? = null
        private var positiveText: CharSequence? = null
        private var dismissAction: ((DialogItem) -> Unit)? = null
        private var message: CharSequence? = null
        private var title: CharSequence? = null
        private var secondaryIcon: Drawable? = null
        /**
         * Zero means setLayout was never called.
         */
        private var layoutRes: Int = 0
        private var checkboxVisible: Boolean = false
        /**
         * Reads true unless setIcon or setSecondaryIconRes passes false.
         */
        private var secondaryIconVisible: Boolean = true

        /**
         * The callback passed here ends up as the sheet's neutralAction.
         */
        fun setLayout(layoutRes: Int, action: ((DialogItem, View) -> Unit)?) {
            this.layoutRes = layoutRes
            this.negativeAction = action
        }

        fun setTitle(text: CharSequence?, cancelable: Boolean = false) {
            this.title = text
            this.cancelable = cancelable
        }

        /**
         * Every argument defaults to null and all four fields are overwritten, so a second call
         * clears anything the first call set that it does not repeat.
         */
        fun setMessage(message: CharSequence? = null, subtitle: CharSequence? = null, footerText: CharSequence? = null, action: ((DialogItem, View) -> Unit)? = null) {
            this.message = message
            this.subtitle = subtitle
            this.footerText = footerText
            this.messageAction = action
        }

        fun setPrefixText(text: CharSequence?) {
            this.prefixText = text
        }

        fun setCheckboxVisible(visible: Boolean = true) {
            this.checkboxVisible = visible
        }

        fun getSubtitle(): CharSequence? = subtitle

        fun isCheckboxVisible(): Boolean = checkboxVisible

        fun getLayoutRes(): Int = layoutRes

        fun setIconRes(resId: Int) {
            // Context.getDrawable resolves the drawable immediately and throws
            // Resources.NotFoundException for an unknown id.
            setIconDrawable(context.getDrawable(resId))
        }

        fun getFooterText(): CharSequence? = footerText

        fun getIcon(): Drawable? = icon

        fun getMessageAction(): ((DialogItem, View) -> Unit)? = messageAction

        fun setPositiveAction(action: ((DialogItem, View) -> Unit)? = null) {
            // Labels the positive text with R.string.ok4 and keeps the given action.
            setPositiveRes(R.string.ok4, action)
        }

        fun isCancelable(): Boolean = cancelable

        fun setTitleRes(resId: Int, cancelable: Boolean = false) {
            setTitle(context.getText(resId), cancelable)
        }

        fun setPositiveButton(enabled: Boolean, action: ((DialogItem, View) -> Unit)? = null) {
            // Picks the label by state: allow2 when enabled, no4 otherwise; the action is stored
            // unchanged.
            setPositiveRes(if (enabled) R.string.allow2 else R.string.no4, action)
        }

        fun getMessage(): CharSequence? = message

        fun getDismissAction(): ((DialogItem) -> Unit)? = dismissAction

        fun getPositiveText(): CharSequence? = positiveText

        fun setPrefixTextRes(resId: Int) {
            setPrefixText(context.getText(resId))
        }

        fun getSecondaryIcon(): Drawable? = secondaryIcon

        fun getTitle(): CharSequence? = title

        /**
         * With enabled true and premium unlocked, the message uses feature_requires_accessibility4
         * and its click does nothing, while the positive click calls action(dialog, false). With
         * enabled false, the message uses feature_requires_device_admin3 and its click calls
         * action(dialog, true), while the positive click does nothing.
         */
        fun bindToggle(host: OnboardingHost, enabled: Boolean, action: ((DialogItem, Boolean) -> Unit)?) {
            if (host.getPremiumState().isUnlocked()) {
                setMessageRes(enabled, { dialog, view ->
                    if (!enabled && host.getPremiumState().isUnlocked()) {
                        action?.invoke(dialog, true)
                    }
                })
            } else {
                // Without premium, the message slot holds the host's feature preview prompt
                // instead of the requirement text, and no toggle callback is wired into it.
                setFeaturePreview(host, false)
            }
            // The positive text and action are set in both branches.
            setPositiveButton(enabled, { dialog, view ->
                if (enabled) {
                    action?.invoke(dialog, false)
                }
            })
        }

        fun getNegativeAction(): ((DialogItem, View) -> Unit)? = negativeAction

        fun setPositiveText(text: CharSequence?, action: ((DialogItem, View) -> Unit)? = null) {
            this.positiveText = text
            this.positiveAction = action
        }

        fun isSecondaryIconVisible(): Boolean = secondaryIconVisible

        /**
         * The callback becomes the sheet's checkedAction.
         */
        fun setDismissAction(action: ((DialogItem, Boolean) -> Unit)?) {
            this.checkedAction = action
        }

        fun setSecondaryIconRes(resId: Int, visible: Boolean) {
            // Fills the secondary icon pair, not the main icon that setIconRes sets.
            setIcon(context.getDrawable(resId), visible)
        }

        fun setFeaturePreview(host: OnboardingHost, enabled: Boolean = false) {
            // enabled and the FEATURE_PREVIEW source are passed to the host to pick the prompt.
            // Its message and subtitle fill the message slot and the footer is cleared. A click
            // forwards only the view to the prompt's action.
            val prompt = host.getPremiumPrompt(enabled, PremiumSource.FEATURE_PREVIEW)
            setMessage(prompt.getMessage(), prompt.getSubtitle(), null, { dialog, view ->
                prompt.getAction().invoke(view)
            })
        }

        fun setPositiveRes(resId: Int, action: ((DialogItem, View) -> Unit)? = null) {
            setPositiveText(context.getText(resId), action)
        }

        fun setMessageRes(enabled: Boolean, action: ((DialogItem, View) -> Unit)?) {
            // enabled selects feature_requires_accessibility4, otherwise
            // feature_requires_device_admin3; the zero ids leave subtitle and footer null.
            setMessageResources(if (enabled) R.string.feature_requires_accessibility4 else R.string.feature_requires_device_admin3, 0, 0, action)
        }

        fun getPositiveAction(): ((DialogItem, View) -> Unit)? = positiveAction

        fun getCheckedAction(): ((DialogItem, Boolean) -> Unit)? = checkedAction

        fun setIcon(drawable: Drawable?, visible: Boolean) {
            this.secondaryIcon = drawable
            this.secondaryIconVisible = visible
        }

        fun setMessageResources(messageRes: Int, subtitleRes: Int = 0, footerRes: Int = 0, action: ((DialogItem, View) -> Unit)? = null) {
            // A resource id of 0 counts as absent and yields null without calling getText, so
            // setMessageResources(id) sets only the message and clears subtitle and footer.
            setMessage(context.getText(messageRes), if (subtitleRes != 0) context.getText(subtitleRes) else null, if (footerRes != 0) context.getText(footerRes) else null, action)
        }

        fun setIconDrawable(drawable: Drawable?) {
            this.icon = drawable
        }

        fun getPrefixText(): CharSequence? = prefixText
    }
}
