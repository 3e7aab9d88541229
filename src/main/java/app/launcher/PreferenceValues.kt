package app.launcher

import android.content.SharedPreferences
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.savesystem.LifecycleAware

// Optional values kept in the preferences: null when the key is not set.

fun SharedPreferences.getLong(key: String): Long? = if (contains(key)) getLong(key, 0L) else null

fun SharedPreferences.getBoolean(key: String): Boolean? = if (contains(key)) getBoolean(key, false) else null

fun SharedPreferences.getString(key: String): String? = getString(key, null)

/** A list stored as comma-separated numbers, e.g. "438,440". */
fun SharedPreferences.getIntList(key: String): List<Int>? =
    getString(key, null)?.split(',')?.mapNotNull { it.trim().toIntOrNull() }

/** Registers [listener] to be told when the home screen resumes or goes away. */
fun SharedPreferences.register(listener: LifecycleAware) =
    LauncherApplication.instance.core.homeLifecycle.addListener(listener)
