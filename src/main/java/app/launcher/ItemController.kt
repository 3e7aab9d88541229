package app.launcher

import androidx.lifecycle.MutableLiveData

/** The home screen's item editing. */
class ItemController {
    val editor = ItemEditor()
}

/** Holds the item now being edited; null ends the edit. */
class ItemEditor {
    val editedItem = MutableLiveData<ShortcutConfigItem?>()

    fun setItem(item: ShortcutConfigItem?) {
        editedItem.value = item
    }
}
