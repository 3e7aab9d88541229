/*
 * Acts as the process-wide service locator: each getter creates its manager on first call, caches
 * it in a field and returns that object afterwards. Most managers receive the component itself and
 * fetch their own dependencies through it, so construction order follows the order of first calls
 * rather than a fixed plan; start() forces a set of managers into being at launch. Many accessors
 * are synonyms that reach the same cached instance, and the class doubles as a main-thread
 * coroutine scope. Only getIconStorage, getUsers and getDatabase lock the component while
 * creating.
 */
package dralalio.launcher.core;

import android.content.Context;

/**
 * The app component: one per process, made by LauncherApplication. It creates the managers that the
 * launcher's screens, services and settings use, each on first use, and hands itself to them.
 */
public class LauncherCore implements kotlinx.coroutines.CoroutineScope {
    /**
     * LauncherApplication passes itself, so getApplication can cast the application context back.
     */
    private final Context context;

    public LauncherCore(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Makes the managers that run from the launcher's start; home's resume reaches the theming and prompts. */
    public void start() {
        // Building HomeLifecycle here registers its Application callbacks, and adding the theming
        // manager as a listener means every HomeActivity resume reaches it.
        getHomeLifecycle().addListener(getThemingManager());
        app.launcher.PromptManager prompts = getPromptManager();
        // The key is checked directly, so the first-start time is set only when that key is absent
        // from the preferences.
        if (!getPreferences().contains("dralalio.launcher.key.FIRST_START_TIME")) prompts.setFirstStartTime(System.currentTimeMillis());
        // Called only to construct the controller; this also creates the OnboardingHost it
        // receives.
        getOnboardingController();
        // Likewise only constructed here; the result is discarded.
        getClockWidget();
        // The getter constructs the controller before the flag is set on it.
        getShortcutController().setPendingInit(true);
    }

    /**
     * getComponent and services return this, so code holding the component under either name
     * reaches the same object.
     */
    public LauncherCore getComponent() { return this; }
    private app.launcher.ArtworkSettingsData artworkSettings;
    public app.launcher.ArtworkSettingsData getArtworkSettings() {
        if (artworkSettings == null) {
            // 64 density-independent pixels in physical pixels: at density 2.0 the artwork is 128
            // by 128, at 2.625 Math.round(168.0) gives 168; the same size is used for both
            // dimensions.
            int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
            artworkSettings = new app.launcher.ArtworkSettingsData(new app.launcher.ArtworkSettings(size, size));
        }
        return artworkSettings;
    }
    private app.launcher.ArtworkLoader artworkLoader;
    public app.launcher.ArtworkLoader getArtworkLoader() { if (artworkLoader == null) artworkLoader = new app.launcher.ArtworkLoader(); return artworkLoader; }
    private dralalio.launcher.notification.NotificationFactory notificationFactory;
    public dralalio.launcher.notification.NotificationFactory getNotificationFactory() { if (notificationFactory == null) notificationFactory = new dralalio.launcher.notification.NotificationFactory(this); return notificationFactory; }
    /**
     * Cached on first read; getPrefs, preferences, getSharedPreferences and config all return this
     * same object.
     */
    private android.content.SharedPreferences preferences;
    /** The app's default shared preferences. */
    public android.content.SharedPreferences getPreferences() { if (preferences == null) preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context); return preferences; }
    private WindowState windowState;
    /**
     * WindowState gets the component so its theme getter can reach the theming manager and the
     * resources.
     */
    public WindowState getWindowState() { if (windowState == null) windowState = new WindowState(this); return windowState; }
    private app.launcher.LayoutMetrics layoutMetrics;
    public app.launcher.LayoutMetrics getLayoutMetrics() { if (layoutMetrics == null) layoutMetrics = new app.launcher.LayoutMetrics(this); return layoutMetrics; }
    private app.launcher.OnboardingHost settings;
    public app.launcher.OnboardingHost getSettings() { if (settings == null) settings = new app.launcher.OnboardingHost(this); return settings; }
    private ActivityTracker lifecycle;
    /**
     * Stored under the name lifecycle; getActivityTracker returns the same tracker, and
     * LauncherApplication attaches it right after constructing the component.
     */
    public ActivityTracker getLifecycle() { if (lifecycle == null) lifecycle = new ActivityTracker(); return lifecycle; }
    /** The router of the home screen now shown; set by HomeRouter.setup, cleared by its onDestroy. */
    private app.launcher.HomeRouter router;
    /**
     * No lazy creation here: null until a router is set.
     */
    public app.launcher.HomeRouter getRouter() { return router; }
    public void setRouter(app.launcher.HomeRouter router) { this.router = router; }
    private app.launcher.TaskerHandler taskerHandler;
    public app.launcher.TaskerHandler getTaskerHandler() { if (taskerHandler == null) taskerHandler = new app.launcher.TaskerHandler(this); return taskerHandler; }
    private dralalio.launcher.scrollbar.ScrollbarComponent scrollbarComponent;
    public dralalio.launcher.scrollbar.ScrollbarComponent getScrollbarComponent() { if (scrollbarComponent == null) scrollbarComponent = new dralalio.launcher.scrollbar.ScrollbarComponent(this); return scrollbarComponent; }
    private app.launcher.FabBinder fabBinder;
    public app.launcher.FabBinder getFabBinder() { if (fabBinder == null) fabBinder = new app.launcher.FabBinder(); return fabBinder; }
    private Analytics analytics;
    /**
     * Analytics reads the preferences, so this creates them first when needed; getAnalyticsTracker
     * and analytics() return the same instance.
     */
    public Analytics getAnalytics() { if (analytics == null) analytics = new Analytics(getPreferences()); return analytics; }
    public Analytics getAnalyticsTracker() { return getAnalytics(); }
    private AppState appState;
    /**
     * AppState needs nothing from the component.
     */
    public AppState getAppState() { if (appState == null) appState = new AppState(); return appState; }
    /** The same preferences as getPreferences(), under the name the theming and weather code use. */
    public android.content.SharedPreferences getPrefs() { return getPreferences(); }
    private app.launcher.PrefsOwner prefsOwner;
    /**
     * PrefsOwner wraps the same cached preferences.
     */
    public app.launcher.PrefsOwner getPrefsOwner() { if (prefsOwner == null) prefsOwner = new app.launcher.PrefsOwner(getPreferences()); return prefsOwner; }
    private app.launcher.ThemingManager themingManager;
    /** ThemingManager.create registers the new manager here from its constructor. */
    public app.launcher.ThemingManager getThemingManager() { if (themingManager == null) app.launcher.ThemingManager.Companion.create(this); return themingManager; }
    /**
     * Overwrites any earlier manager; later getter calls return the new one.
     */
    public void registerThemingManager(app.launcher.ThemingManager manager) { themingManager = manager; }
    public ActivityTracker getActivityTracker() { return getLifecycle(); }
    private dralalio.launcher.savesystem.SaveSystem saveSystem;
    public dralalio.launcher.savesystem.SaveSystem getSaveSystem() { if (saveSystem == null) saveSystem = new dralalio.launcher.savesystem.SaveSystem(getPreferences()); return saveSystem; }
    private dralalio.launcher.billing.BillingManager billingManager;
    public dralalio.launcher.billing.BillingManager getBillingManager() { if (billingManager == null) billingManager = new dralalio.launcher.billing.BillingManager(); return billingManager; }
    private EventBus events;
    /**
     * A plain in-process bus, a different object from the OnboardingEvents returned by getEventBus
     * despite that name.
     */
    public EventBus getEvents() { if (events == null) events = new EventBus(); return events; }
    private dralalio.launcher.home.HomeScreen home;
    public dralalio.launcher.home.HomeScreen getHome() { if (home == null) home = new dralalio.launcher.home.HomeScreen(this); return home; }
    private dralalio.launcher.widget.HomeWidgets widgets;
    public dralalio.launcher.widget.HomeWidgets getWidgets() { if (widgets == null) widgets = new dralalio.launcher.widget.HomeWidgets(this); return widgets; }
    private dralalio.launcher.calendar.CalendarController calendarController;
    public dralalio.launcher.calendar.CalendarController getCalendarController() { if (calendarController == null) calendarController = new dralalio.launcher.calendar.CalendarController(this); return calendarController; }
    public android.content.SharedPreferences preferences() { return getPreferences(); }
    public android.content.SharedPreferences getSharedPreferences() { return getPreferences(); }
    /** Values that tune the prompts; kept with the preferences. */
    public android.content.SharedPreferences config() { return getPreferences(); }
    public Analytics analytics() { return getAnalytics(); }
    /**
     * The cast holds because LauncherApplication builds this component with itself as context; any
     * other Application class would make it throw ClassCastException.
     */
    public LauncherApplication getApplication() { return (LauncherApplication) context.getApplicationContext(); }
    /**
     * Builds a new intent wrapper on every call instead of caching one.
     */
    public app.launcher.LauncherIntent launcherIntent() { return new app.launcher.LauncherIntent(context); }
    private app.launcher.OnboardingEvents eventBus;
    /**
     * Both getEventBus and eventBus() return this one OnboardingEvents instance.
     */
    public app.launcher.OnboardingEvents getEventBus() { if (eventBus == null) eventBus = new app.launcher.OnboardingEvents(); return eventBus; }
    public app.launcher.OnboardingEvents eventBus() { return getEventBus(); }
    private app.launcher.Scheduler ticker;
    public app.launcher.Scheduler getTicker() { if (ticker == null) ticker = new app.launcher.Scheduler(); return ticker; }
    private HomeLifecycle homeLifecycle;
    /**
     * The first call constructs HomeLifecycle, which registers its Application callbacks in its
     * constructor; start makes that first call at launch.
     */
    public HomeLifecycle getHomeLifecycle() { if (homeLifecycle == null) homeLifecycle = new HomeLifecycle(this); return homeLifecycle; }
    /**
     * A widget added while home is started gets onVisible at once; a repeated widget is ignored.
     */
    public void addLifecycleListener(WidgetLifecycle widget) { getHomeLifecycle().addWidget(widget); }
    public LauncherCore services() { return this; }
    private app.launcher.TimeSourceRegistry timeSourceRegistry;
    public app.launcher.TimeSourceRegistry timeSourceRegistry() { if (timeSourceRegistry == null) timeSourceRegistry = new app.launcher.TimeSourceRegistry(); return timeSourceRegistry; }
    private app.launcher.OnboardingController onboardingController;
    /**
     * The controller receives the OnboardingHost from getSettings, created first when needed.
     */
    public app.launcher.OnboardingController getOnboardingController() { if (onboardingController == null) onboardingController = new app.launcher.OnboardingController(this, getSettings()); return onboardingController; }
    private app.launcher.PromptManager promptManager;
    public app.launcher.PromptManager getPromptManager() { if (promptManager == null) promptManager = new app.launcher.PromptManager(this); return promptManager; }
    private app.launcher.ClockWidget clockWidget;
    public app.launcher.ClockWidget getClockWidget() { if (clockWidget == null) clockWidget = new app.launcher.ClockWidget(this); return clockWidget; }
    public app.launcher.OnboardingHost settings() { return getSettings(); }
    /**
     * A SupervisorJob with no parent ties the scope to the component rather than to any screen;
     * Dispatchers.getMain() is the Java accessor for Dispatchers.Main.
     */
    private final kotlin.coroutines.CoroutineContext coroutineContext =
            kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(kotlinx.coroutines.Dispatchers.getMain());
    /** Component-wide scope on the main thread; a failing child does not cancel the others. */
    @Override public kotlin.coroutines.CoroutineContext getCoroutineContext() { return coroutineContext; }
    private common.ActivityObserver activityObserver;
    /**
     * The observer is given the plain context, not the component.
     */
    public common.ActivityObserver getActivityObserver() { if (activityObserver == null) activityObserver = new common.ActivityObserver(context); return activityObserver; }
    /** The resumed activity, or null. */
    public android.app.Activity getActivity() {
        // The activity the observer last saw resumed takes priority.
        android.app.Activity current = getActivityObserver().getCurrent();
        if (current != null) return current;
        // Before the observer saw a resume: the newest live activity the lifecycle tracker knows.
        android.app.Activity[] last = {null};
        // The walk goes in creation order and keeps overwriting, so the newest live, unfinished
        // activity wins: with [Home, Settings finishing] it returns Home. The one-element array
        // lets the lambda write its result, since Java lambdas capture only effectively final
        // locals, and returning Unit.INSTANCE satisfies the Kotlin function type.
        getLifecycle().forEachActivity(ref -> { android.app.Activity a = ref.get(); if (a != null && !a.isFinishing()) last[0] = a; return kotlin.Unit.INSTANCE; });
        // Null when no tracked activity is alive and unfinished.
        return last[0];
    }
    private common.PermissionRequester permissions;
    public common.PermissionRequester getPermissions() { if (permissions == null) permissions = new common.PermissionRequester(this); return permissions; }
    private common.Features features;
    public common.Features getFeatures() { if (features == null) features = new common.Features(context); return features; }
    private common.RefreshTarget refreshTarget;
    /** Font changes recreate the resumed activity so its views take the new typefaces. */
    public common.RefreshTarget getRefreshTarget() {
        // The activity is looked up when the target fires, not when it is built, so whatever is
        // current then is recreated; with none, nothing happens.
        if (refreshTarget == null) refreshTarget = new common.RefreshTarget(() -> { android.app.Activity a = getActivity(); if (a != null) a.recreate(); });
        return refreshTarget;
    }
    private dralalio.launcher.weather.WeatherManager weatherManager;
    public dralalio.launcher.weather.WeatherManager getWeatherManager() { if (weatherManager == null) weatherManager = new dralalio.launcher.weather.WeatherManager(this); return weatherManager; }
    private dralalio.launcher.text.ShortcutStore fontStore;
    /**
     * Built from the preferences, the OnboardingHost and the refresh target, each created on
     * demand through its getter.
     */
    public dralalio.launcher.text.ShortcutStore getFontStore() { if (fontStore == null) fontStore = new dralalio.launcher.text.ShortcutStore(context, getPreferences(), getSettings(), getRefreshTarget()); return fontStore; }
    private app.launcher.IconStorage iconStorage;
    /**
     * Synchronized on the component, so concurrent first calls yield one instance; IconManager is
     * given this same storage.
     */
    public synchronized app.launcher.IconStorage getIconStorage() { if (iconStorage == null) iconStorage = new app.launcher.IconStorage(context); return iconStorage; }
    private dralalio.launcher.icon.IconManager iconManager;
    /**
     * Creating the icon manager also creates the icon storage through its synchronized getter.
     */
    public dralalio.launcher.icon.IconManager getIconManager() { if (iconManager == null) iconManager = new dralalio.launcher.icon.IconManager(context, getPreferences(), getIconStorage()); return iconManager; }
    private app.launcher.SearchOwner searchOwner;
    public app.launcher.SearchOwner getSearchOwner() { if (searchOwner == null) searchOwner = new app.launcher.SearchOwner(this); return searchOwner; }
    private app.launcher.IconLoader defaultIcon;
    /** The launcher-wide icon loader; its getIcon() is the progress of icon work. */
    public app.launcher.IconLoader getDefaultIcon() { if (defaultIcon == null) defaultIcon = new app.launcher.IconLoader(this); return defaultIcon; }
    private final java.util.List<Destroyable> destroyables = new java.util.ArrayList<>();
    /** Registers something to release when the component is destroyed. */
    public void addDestroyable(Destroyable destroyable) { destroyables.add(destroyable); }
    private LauncherUsers users;
    /**
     * Also locked on the component, like getIconStorage and getDatabase.
     */
    public synchronized LauncherUsers getUsers() { if (users == null) users = new LauncherUsers(context); return users; }
    private dralalio.launcher.shortcut.LauncherDatabase database;
    /**
     * The database receives the whole component and is created under the same lock.
     */
    public synchronized dralalio.launcher.shortcut.LauncherDatabase getDatabase() { if (database == null) database = new dralalio.launcher.shortcut.LauncherDatabase(this); return database; }
    private dralalio.launcher.util.ShortcutManager shortcutManager;
    public dralalio.launcher.util.ShortcutManager getShortcutManager() { if (shortcutManager == null) shortcutManager = new dralalio.launcher.util.ShortcutManager(this); return shortcutManager; }
    private app.launcher.ShortcutController shortcutController;
    /** Made on first use; it registers itself for LauncherApps callbacks. */
    public app.launcher.ShortcutController getShortcutController() { if (shortcutController == null) shortcutController = new app.launcher.ShortcutController(this); return shortcutController; }
    private app.launcher.ItemOpener itemOpener;
    public app.launcher.ItemOpener getItemOpener() { if (itemOpener == null) itemOpener = new app.launcher.ItemOpener(this); return itemOpener; }
    private app.launcher.ItemController itemController;
    public app.launcher.ItemController getItemController() { if (itemController == null) itemController = new app.launcher.ItemController(); return itemController; }
    private app.launcher.ListLayout listLayout;
    public app.launcher.ListLayout getListLayout() { if (listLayout == null) listLayout = new app.launcher.ListLayout(this); return listLayout; }
    private dralalio.launcher.icon.IconConfig iconConfig;
    public dralalio.launcher.icon.IconConfig getIconConfig() { if (iconConfig == null) iconConfig = new dralalio.launcher.icon.IconConfig(this); return iconConfig; }
    /**
     * getDialogContext, dialogs, getDialogs and getDialogManager all return the one DialogManager
     * created below.
     */
    public dralalio.launcher.dialog.DialogManager getDialogContext() { return getDialogManager(); }
    public dralalio.launcher.dialog.DialogManager dialogs() { return getDialogManager(); }
    /**
     * getWeather is another name for getWeatherManager.
     */
    public dralalio.launcher.weather.WeatherManager getWeather() { return getWeatherManager(); }
    private dralalio.launcher.dialog.DialogManager dialogManager;
    public dralalio.launcher.dialog.DialogManager getDialogManager() { if (dialogManager == null) dialogManager = new dralalio.launcher.dialog.DialogManager(this); return dialogManager; }
    public dralalio.launcher.dialog.DialogManager getDialogs() { return getDialogManager(); }
}
