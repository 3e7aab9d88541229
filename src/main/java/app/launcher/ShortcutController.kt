/*
 * Wraps the system LauncherApps service for a launcher: it queries shortcuts and launchable
 * activities per user, edits pinned shortcuts, and starts shortcuts, main activities and app
 * details with error handling. Package callbacks from the system become PackageUser entries keyed
 * by user serial number, and dispatchChange turns them into one task per ChangeType.
 * Shortcut-change callbacks are instead collected in pendingChanges and handed to listener as one
 * batch a second later. The callback is registered at construction and unregistered in destroy.
 * Calling setPendingInit(true) makes the next onPackagesAvailable start an InitialLoadTask instead
 * of an add.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import android.content.pm.LauncherApps.ShortcutQuery
import android.content.pm.ShortcutInfo
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.UserHandle
import android.text.format.DateUtils
import android.widget.Toast
import dralalio.launcher.R
import dralalio.launcher.core.Destroyable
import dralalio.launcher.core.Launcher
import dralalio.launcher.icon.IconCache
import dralalio.launcher.shortcut.ShortcutEntry
import dralalio.launcher.shortcut.ShortcutItem
import dralalio.launcher.shortcut.ShortcutSource.ShortcutConfigEntry
import dralalio.launcher.shortcut.ShortcutSource.ShortcutResolveEntry
import dralalio.launcher.util.ChangeSet
import dralalio.launcher.util.FeatureFlags

/**
 * Acts both as the LauncherApps callback and as a Destroyable owned by the launcher, so its
 * lifetime is tied to the launcher's.
 */
class ShortcutController(private val launcher: Launcher) : LauncherApps.Callback(), Destroyable {
    private val context = launcher.context
    private val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    /**
     * Consumed once: the next onPackagesAvailable resets it to false, so each setPendingInit(true)
     * diverts only one callback.
     */
    private var pendingInit = false
    /**
     * Non-null only while a delayed delivery is scheduled; onShortcutsChanged fills it and the
     * posted runnable clears it.
     */
    private var pendingChanges: ChangeSet<PackageUser>? = null

    // dynamic, pinned and manifest shortcuts
    private val queryFlags = ShortcutQuery.FLAG_GET_DYNAMIC or ShortcutQuery.FLAG_GET_PINNED or ShortcutQuery.FLAG_GET_MANIFEST

    /**
     * If null when a batch fires, the batch is dropped, but pendingChanges is still cleared.
     */
    var listener: ChangeListener? = null

    /**
     * The callback is live from construction; addDestroyable lets the launcher call destroy, which
     * unregisters it.
     */
    init {
        launcher.addDestroyable(this)
        launcherApps.registerCallback(this)
    }

    /**
     * Builds one query for one user and wraps each returned ShortcutInfo in a ShortcutEntry;
     * activity and ids are only applied together with a non-null package filter.
     */
    private fun queryShortcuts(
        queryFlags: Int,
        packageNameFilter: String?,
        user: UserHandle,
        componentName: ComponentName? = null,
        ids: List<String>? = null
    ): List<ShortcutItem> {
        val query = LauncherApps.ShortcutQuery()
        query.setQueryFlags(queryFlags)
        if (packageNameFilter != null) {
            query.setPackage(packageNameFilter)
            query.setActivity(componentName)
            query.setShortcutIds(ids)
        }
        // Both failure types yield an empty list, so callers cannot tell a failed query from a
        // package with no shortcuts.
        val results = try {
            launcherApps.getShortcuts(query, user)
        } catch (e: SecurityException) {
            null
        } catch (e: IllegalStateException) {
            null
        }.orEmpty()
        return results.map { ShortcutEntry(launcher, this, it) }
    }

    /**
     * Dispatches right away as a one-element list; nothing is held back or merged.
     */
    private fun enqueueChange(changedUser: PackageUser, changeType: ChangeType) {
        dispatchChange(listOf(changedUser), changeType)
    }

    /**
     * The serial is looked up once and shared, e.g. packages ["a", "b"] for serial 10 give two
     * PackageUser entries and a single dispatch.
     */
    private fun enqueuePackages(packages: Array<out String>, user: UserHandle, changeType: ChangeType) {
        val userSerial = launcher.users.serialNumber(user)
        val changes = ChangeSet<PackageUser>(packages.size)
        for (packageName in packages) {
            changes.add(PackageUser(packageName, userSerial))
        }
        dispatchChange(changes, changeType)
    }

    /**
     * Errors are logged and swallowed so that teardown never throws from here.
     */
    override fun destroy() {
        try {
            launcherApps.unregisterCallback(this)
        } catch (e : Exception) {
            logError(e)
        }
    }

    /**
     * pinShortcuts replaces the package's whole pinned set, so the current pinned ids are read
     * first and edited, e.g. pinned [a, b] with pin c sends [a, b, c], and unpin a sends [b]. A
     * target without a user changes nothing, and failures are silently ignored.
     */
    fun updatePinned(target: ItemLoader, shortcutId: String, pin: Boolean) {
        val packageName = target.packageName
        val user = target.user ?: return
        val ids = getPinnedShortcuts(packageName, user).mapTo(ArrayList()) {
            it.id
        }
        if (pin) {
            ids.add(shortcutId)
        } else {
            ids.remove(shortcutId)
        }
        try {
            launcherApps.pinShortcuts(packageName, ids, user)
        } catch (e: SecurityException) {
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * Any failure yields null rather than an exception.
     */
    fun getShortcutIcon(shortcutInfo: ShortcutInfo, density: Int): Drawable? {
        return try {
            launcherApps.getShortcutIconDrawable(shortcutInfo, density)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Each value selects exactly one task class in dispatchChange.
     */
    enum class ChangeType {
        ADD,
        REMOVE_DISABLE,
        REMOVE_HIDE,
        REMOVE_DELETE,
    }

    /**
     * Each branch only constructs a task with the changes; the instance is not kept here.
     */
    fun dispatchChange(changes: List<PackageUser>, type: ChangeType) {
        when (type) {
            ChangeType.ADD -> AddShortcutsTask(launcher, this, changes)
            ChangeType.REMOVE_DISABLE -> RemoveDisabledTask(launcher, changes)
            ChangeType.REMOVE_HIDE -> RemoveHiddenTask(launcher, changes)
            ChangeType.REMOVE_DELETE -> RemoveDeletedTask(launcher, changes)
        }
    }

    /**
     * With LAUNCHER_APPS_ENABLED the method returns config activities from LauncherApps; otherwise
     * it falls through to the PackageManager query below. A null filter covers all users, while a
     * filter whose user is null covers none and yields an empty list.
     */
    fun getShortcutActivities(filter: ItemLoader?, cache: IconCache?): List<ItemInfo> {
        val packageManager = context.packageManager
        if (FeatureFlags.LAUNCHER_APPS_ENABLED) {
            val currentUser = launcher.users.currentUser
            return ArrayList<ItemInfo>().apply {
                val targetPackage = filter?.packageName
                val users = if (filter == null) {
                    launcher.users.allUsers
                } else {
                    filter.user?.let {
                        listOf(it)
                    }.orEmpty()
                }
                users.forEach { user ->
                    val isSameUser = currentUser == user
                    // Activities of other users are kept only when their app targets Android O or
                    // later; the index is the position in that user's full list, counting skipped
                    // entries.
                    launcherApps.getShortcutConfigActivityList(targetPackage, user).forEachIndexed { index, configInfo ->
                        if (isSameUser || configInfo.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O) {
                            add(ShortcutConfigEntry(launcher, configInfo, index, cache))
                        }
                    }
                }
            }
        }
        // This path can only see the current user, so a filter for any other user gives an empty
        // list.
        if (filter != null && filter.user != launcher.users.currentUser) {
            return emptyList()
        }
        return ArrayList<ItemInfo>().apply {
            // The index is the position in the unfiltered resolve list, e.g. a match at position 3
            // keeps index 3 even when it is the only entry added.
            val list = packageManager.queryIntentActivities(Intent(Intent.ACTION_CREATE_SHORTCUT), 0)
            list.forEachIndexed { index, info ->
                if (filter == null || filter.packageName == info.activityInfo.packageName) {
                    add(ShortcutResolveEntry(launcher, info.activityInfo, packageManager, index, cache))
                }
            }
        }
    }

    fun getShortcutsForPackage(packageNameFilter: String, user: UserHandle): List<ShortcutItem> {
        return queryShortcuts(queryFlags, packageNameFilter, user)
    }

    fun getShortcutsForUser(user: UserHandle): List<ShortcutItem> {
        return queryShortcuts(queryFlags, null, user)
    }

    /**
     * The single-user branch gives the same result as the flatMap, just without the merge step.
     */
    fun getShortcuts(): List<ShortcutItem> {
        val allUsers = launcher.users.allUsers
        return if (allUsers.size == 1) {
            queryShortcuts(queryFlags, null, allUsers.single())
        } else {
            allUsers.flatMap { user ->
                queryShortcuts(queryFlags, null, user)
            }
        }
    }

    fun startMainActivity(target: AppTarget, sourceBounds: Rect?, opts: Bundle?) = launcherApps.startMainActivity(
        target.component,
        target.user,
        sourceBounds,
        opts
    )

    /**
     * Same single-user shortcut as getShortcuts, applied to launchable activities.
     */
    fun getActivities(packageName: String? = null): List<LauncherActivityInfo> {
        val allUsers = launcher.users.allUsers
        return if (allUsers.size == 1) {
            getActivityList(packageName, allUsers.single())
        } else {
            allUsers.flatMap {
                getActivityList(packageName, it)
            }
        }
    }

    /**
     * Lists the activities of the component's package for the target's user and returns the exact
     * component match, or null.
     */
    fun findActivity(target: AppTarget): LauncherActivityInfo? {
        val name = target.component
        return getActivityList(name.packageName, target.user).find { it.componentName == name }
    }

    /**
     * A null user returns an empty list without calling the service.
     */
    fun getActivityList(packageName: String?, user: UserHandle?): List<LauncherActivityInfo> {
        if (user == null) {
            return emptyList()
        }
        return launcherApps.getActivityList(packageName, user)
    }

    /**
     * Only SecurityException maps to null; other exceptions reach the caller.
     */
    fun getConfigIntent(activityInfo: LauncherActivityInfo): IntentSender? {
        return try {
            launcherApps.getShortcutConfigActivityIntent(activityInfo)
        } catch (e: SecurityException) {
            null
        }
    }

    fun getPinnedShortcuts(packageName: String?, user: UserHandle): List<ShortcutItem> {
        return queryShortcuts(ShortcutQuery.FLAG_GET_PINNED, packageName, user)
    }

    /**
     * With the flag off, permission is reported as granted without asking the system.
     */
    fun hasShortcutHostPermission(): Boolean {
        if (FeatureFlags.SHORTCUT_HOST_ENABLED) {
            return try {
                launcherApps.hasShortcutHostPermission()
            } catch (e: SecurityException) {
                logError(e, "Failed to make shortcut manager call")
                false
            } catch (e: IllegalStateException) {
                logError(e, "Failed to make shortcut manager call")
                false
            }
        }
        return true
    }

    /**
     * The id filter only takes effect with a non-null packageName, since queryShortcuts applies
     * ids only alongside a package.
     */
    fun getShortcut(packageName: String?, user: UserHandle?, id: String): ShortcutItem? {
        return if (user != null) {
            queryShortcuts(queryFlags, packageName, user, ids = listOf(id)).firstOrNull()
        } else {
            null
        }
    }

    /**
     * FLAG_GET_KEY_FIELDS_ONLY returns shortcuts with only their key fields filled in, which keeps
     * this full listing light.
     */
    fun getAllShortcuts(): List<ShortcutItem> {
        val allUsers = launcher.users.allUsers
        return if (allUsers.size == 1) {
            queryShortcuts(queryFlags or ShortcutQuery.FLAG_GET_KEY_FIELDS_ONLY, null, allUsers.single())
        } else {
            allUsers.flatMap {
                queryShortcuts(queryFlags or ShortcutQuery.FLAG_GET_KEY_FIELDS_ONLY, null, it)
            }
        }
    }

    fun setPendingInit(pendingInit: Boolean) {
        this.pendingInit = pendingInit
    }

    fun startShortcut(
        packageName: String?,
        id: String?,
        sourceBounds: Rect?,
        opts: Bundle?,
        user: UserHandle?
    ): Boolean {
        // Returns true as soon as the call returns; the three listed failures show a message and
        // return false, and other exceptions propagate.
        return try {
            launcherApps.startShortcut(packageName, id, sourceBounds, opts, user)
            true
        } catch (e: SecurityException) {
            launchErrors.showShortcutStartFailed(context)
            false
        } catch (e: IllegalStateException) {
            launchErrors.showShortcutStartFailed(context)
            false
        } catch (e: ActivityNotFoundException) {
            launchErrors.showShortcutStartFailed(context)
            false
        }
    }

    /**
     * A missing activity gets the launchErrors message; any other failure shows the
     * activity_not_found toast directly.
     */
    fun startAppDetails(target: AppTarget, sourceBounds: Rect?, opts: Bundle?) {
        try {
            launcherApps.startAppDetailsActivity(target.component, target.user, sourceBounds, opts)
        } catch (e: ActivityNotFoundException) {
            launchErrors.showActivityNotFound(context)
        } catch (e: Exception) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A removed package is dispatched as REMOVE_HIDE; the non-null assertion throws if the system
     * passes a null name.
     */
    override fun onPackageRemoved(packageName: String?, user: UserHandle) {
        enqueueChange(PackageUser(packageName!!, launcher.users.serialNumber(user)), ChangeType.REMOVE_HIDE)
    }

    /**
     * Added and changed packages are both dispatched as ADD.
     */
    override fun onPackageAdded(packageName: String?, user: UserHandle) {
        enqueueChange(PackageUser(packageName!!, launcher.users.serialNumber(user)), ChangeType.ADD)
    }

    override fun onPackageChanged(packageName: String?, user: UserHandle) {
        enqueueChange(PackageUser(packageName!!, launcher.users.serialNumber(user)), ChangeType.ADD)
    }

    override fun onPackagesUnavailable(packageNames: Array<out String>?, user: UserHandle?, replacing: Boolean) {
    }

    /**
     * While pendingInit is set, this callback triggers one full InitialLoadTask instead of an ADD
     * for the listed packages.
     */
    override fun onPackagesAvailable(packageNames: Array<out String>?, user: UserHandle, replacing: Boolean) {
        if (!pendingInit) {
            enqueuePackages(packageNames!!, user, ChangeType.ADD)
        } else {
            pendingInit = false
            InitialLoadTask(launcher, this)
        }
    }

    /**
     * Suspension removes as REMOVE_DISABLE, and unsuspension below re-adds as ADD.
     */
    override fun onPackagesSuspended(packageNames: Array<out String>?, user: UserHandle) {
        super.onPackagesSuspended(packageNames, user)
        enqueuePackages(packageNames!!, user, ChangeType.REMOVE_DISABLE)
    }

    override fun onPackagesUnsuspended(packageNames: Array<out String>?, user: UserHandle) {
        super.onPackagesUnsuspended(packageNames, user)
        enqueuePackages(packageNames!!, user, ChangeType.ADD)
    }

    /**
     * Batches changes for one second. The delay is posted only when the add succeeds and the set
     * then holds one entry, which means it is the first entry of a new batch. For example, package
     * A at 0 s starts the timer and package B at 0.4 s joins the same set. At 1 s the listener
     * gets both and the set is cleared, so the next change starts a new batch.
     */
    override fun onShortcutsChanged(packageName: String, shortcuts: MutableList<ShortcutInfo>, user: UserHandle) {
        super.onShortcutsChanged(packageName, shortcuts, user)
        if (FeatureFlags.SHORTCUT_HOST_ENABLED) {
            // collect changes and hand them to the listener in one batch after a second
            pendingChanges = (pendingChanges ?: ChangeSet()).also { changes ->
                if (changes.add(PackageUser(packageName, launcher.users.serialNumber(user))) && changes.size == 1) {
                    Handler().postDelayed({
                        pendingChanges?.let { changes ->
                            listener?.onChangesReady(changes)
                        }
                        pendingChanges = null
                    }, DateUtils.SECOND_IN_MILLIS)
                }
            }
        }
    }

    /**
     * Receives each batched set of changed package-user pairs from onShortcutsChanged.
     */
    interface ChangeListener {
        fun onChangesReady(changes: ChangeSet<PackageUser>)
    }
}
