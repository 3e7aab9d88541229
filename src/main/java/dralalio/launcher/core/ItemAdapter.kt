package dralalio.launcher.core

/** The list adapter items are bound by. */
typealias ItemAdapter = app.launcher.ItemViewAdapter
