/*
 * Declares the item store as abstract methods for reading or observing the item list, inserting
 * items, and changing or removing entries by id or component string.
 */
package app.launcher

import androidx.lifecycle.LiveData

abstract class ItemDao {

    abstract fun getItems(): List<ItemEntity>

    abstract fun insertItems(items: List<ItemEntity>)

    abstract fun setSection(id: String, section: Int)

    abstract fun updatePosition(id: String, position: Int)

    abstract fun removeByComponent(component: String, type: String)

    abstract fun updateComponent(oldComponent: String, newComponent: String)

    abstract fun renameItem(component: String, label: String)

    abstract fun updateLabel(component: String, label: String)

    abstract fun updateTimestamp(component: String, timestamp: Long)

    /**
     * Unlike getItems, this returns the list wrapped in LiveData for observers.
     */
    abstract fun observeItems(): LiveData<List<ItemEntity>>
}
