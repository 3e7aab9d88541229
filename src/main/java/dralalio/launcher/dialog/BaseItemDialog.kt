/*
 * Inflates the list layout into the parent sheet's view, gives its RecyclerView a vertical linear
 * layout but no adapter, and fills title and subtitle from the model.
 */
package dralalio.launcher.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R

/** A bottom sheet listing a choice dialog's items under its title. */
abstract class BaseItemDialog<DM : ChoiceDialog<*>>(host: DialogHost, model: DM, listContainer: Int, styleRes: Int)
    : BaseBottomSheetDialog<DM>(host, model, styleRes) {

    /**
     * With attachToRoot true, inflate returns sheetView itself, so the lookups below search the
     * whole sheet.
     */
    private val content: View = inflater.inflate(listContainer, sheetView as ViewGroup, true)
    protected val recyclerView: RecyclerView = content.findViewById<RecyclerView>(R.id.dialog_list).apply {
        layoutManager = LinearLayoutManager(context)
    }
    protected val itemStyle: Int = styleRes

    init {
        content.findViewById<TextView>(R.id.title).text = model.title
        content.findViewById<TextView>(R.id.dialog_subtitle).apply {
            text = model.subtitle
            // A null subtitle hides the view so it takes no space.
            visibility = if (model.subtitle == null) View.GONE else View.VISIBLE
        }
    }
}
