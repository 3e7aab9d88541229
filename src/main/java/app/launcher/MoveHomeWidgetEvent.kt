package app.launcher

/** Asks the home screen to let the user move its widget. */
class MoveHomeWidgetEvent
