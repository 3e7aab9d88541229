package dralalio.launcher.core

// The component as the model that onboarding reads its settings from.
typealias LauncherModel = LauncherCore
