package app.launcher

import android.view.View
import android.widget.ImageView
import dralalio.launcher.dialog.AlertSheet
import dralalio.launcher.dialog.DialogItem
import dralalio.launcher.dialog.DialogManager

// The prompt dialogs' builder calls, and the pictures their prompt_main layout shows.

fun AlertSheet.Builder.setPrefixText(textRes: Int) = setPrefixTextRes(textRes)

fun AlertSheet.Builder.setTitle(textRes: Int, cancelable: Boolean) = setTitleRes(textRes, cancelable)

/** The link line: its caption and what a tap on it does. */
fun AlertSheet.Builder.setLinkAction(captionRes: Int, onClick: (DialogItem, View) -> Unit) =
    setMessageResources(captionRes, 0, 0, onClick)

fun AlertSheet.Builder.setPositive(textRes: Int, action: (DialogItem, View) -> Unit) = setPositiveRes(textRes, action)

private fun promptImage(drawableRes: Int): (DialogItem, View) -> Unit = { _, view ->
    view.findViewById<ImageView>(R.id.prompt_image)?.setImageResource(drawableRes)
}

val promptLayout100 = promptImage(R.drawable.ic_launcher_icon_round)
val promptLayout420 = promptImage(R.drawable.ic_changelog_420)
val promptLayout439 = promptImage(R.drawable.ic_changelog_439)

/** The update dialog: its button opens the download link. */
val PromptManager.updateDialogBuilder: AlertSheet.Builder.() -> Unit
    get() = {
        setPrefixText(R.string.update_launcher_prompt)
        setIconRes(R.drawable.ic_cloud_download)
        setPositive(R.string.button_title_ok) { _, view -> openDownloadLink(view) }
    }

/** Shows an alert sheet filled by [builder]. */
fun DialogManager.showDefaultDialog(builder: AlertSheet.Builder.() -> Unit) = showDefaultDialog(listener = builder)
