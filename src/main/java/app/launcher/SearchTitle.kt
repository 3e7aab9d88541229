package app.launcher

/** The title row of a search: its text, and whether it is a query typed by the user. */
data class SearchTitle(val text: String, val isQuery: Boolean)
