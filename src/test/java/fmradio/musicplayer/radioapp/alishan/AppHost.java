/*
 * Supplies what Robolectric lacks so that MusicService and the app's screens run as on a device.
 * installMediaSessionService puts a proxy chain into MediaSessionManager: session manager, then
 * session, then controller. Each controller call is routed to the session's callback.
 * startMusicService creates the service and registers its binder for bindService. launch and
 * launchOffline build on it to start the app from the launcher. follow then opens each next
 * screen. station registers a loopback stream with ShadowMediaPlayer, so that playing it succeeds
 * after a preparation delay.
 */
package fmradio.musicplayer.radioapp.alishan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.ISessionCallback;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import androidx.media.MediaBrowserServiceCompat;
import androidx.startup.InitializationProvider;

import fmradio.musicplayer.radioapp.alishan.AppActivity.Model.StationModel;
import fmradio.musicplayer.radioapp.alishan.AppStartActivity.SplashActivity;
import fmradio.musicplayer.radioapp.alishan.media.service.MusicService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part that Robolectric does not do: the media-session system service, binding
 * MusicService, and streams on this machine for ShadowMediaPlayer.
 */
public final class AppHost {
    /** The framework's service binder holds its service weakly: the host keeps it, as the system does. */
    private static ServiceController<MusicService> runningService;

    private AppHost() {
    }

    /** Creates MusicService and makes bindService reach it, as the system would. */
    public static ServiceController<MusicService> startMusicService() throws Exception {
        // Runs before the service is created, so any media session made during onCreate goes
        // through the forwarding proxy.
        installMediaSessionService();
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        runningService = controller;
        // The SERVICE_INTERFACE action makes MediaBrowserServiceCompat return its browser binder.
        IBinder binder = controller.get().onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE));
        Context app = RuntimeEnvironment.getApplication();
        // From here on, bindService for MusicService's component on the application context
        // receives this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), binder);
        return controller;
    }

    /**
     * The app as a new user starts it: the startup provider, MusicService bound, then
     * SplashActivity from the launcher.
     */
    public static SplashActivity launch() throws Exception {
        // Runs the androidx startup provider under the app's authority, as the system does at
        // process start, before any activity exists.
        Robolectric.setupContentProvider(InitializationProvider.class, "fmradio.musicplayer.radioapp.alishan.androidx-startup");
        startMusicService();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The launch with no network: the splash opens the home screen after 3 s. */
    public static SplashActivity launchOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the app see no connection. The original value is kept to
        // restore afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        // Advances the main looper 3000 ms, so the splash's delayed start of the next screen runs.
        idleFor(3000);
        shadowOf(cm).setActiveNetworkInfo(network);
        return splash;
    }

    /** Starts the activity that the given one asked for, which must be of the expected class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the most recent started intent off the shadow's queue, so a second call sees the
        // one before it, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // The new activity is built with the captured intent, so it receives whatever extras the
        // previous screen put in.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A station on a loopback stream that ShadowMediaPlayer plays. */
    public static StationModel station(String id, String name) {
        StationModel model = new StationModel();
        model.setStationId(id);
        model.setStationName(name);
        model.setStationGenre("Jazz");
        model.setStationStreamLink("http://127.0.0.1:18090/stream/" + id);
        // Media info with duration Integer.MAX_VALUE and a 500 ms preparation delay. Tests
        // therefore advance the clock 600 ms after asking for play, so that preparation finishes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(model.getStationStreamLink())), new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 500));
        return model;
    }

    public static void idle() {
        // Runs only tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Robolectric's media_session service does nothing: this one forwards each controller call
     * x(pkg, args...) to the session's callback onX(pkg, pid, uid, args...).
     */
    private static void installMediaSessionService() throws Exception {
        // The proxy replaces the manager's private mService below, so the manager object itself
        // has to be the application's own.
        MediaSessionManager manager = RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager.class);
        Class<?> managerInterface = Class.forName("android.media.session.ISessionManager");
        Object service = proxy(managerInterface, (method, args) -> {
            // Every other session-manager call returns null, which proxy turns into a default
            // value for primitive return types.
            if (!method.getName().equals("createSession")) return null;
            // The callback is taken from the second argument of createSession.
            ISessionCallback callback = (ISessionCallback) args[1];
            Object sessionController = proxy(Class.forName("android.media.session.ISessionController"), (m, a) -> {
                if (m.getName().equals("getPackageName")) return RuntimeEnvironment.getApplication().getPackageName();
                // Derives the callback name from the controller call, e.g. "play" becomes
                // "onPlay".
                String name = "on" + Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1);
                for (Method target : ISessionCallback.class.getMethods()) {
                    // The callback takes two more parameters than the controller call. For
                    // play(pkg), a has 1 element and onPlay gets 3: [pkg, 1, 1000]. For a call
                    // (pkg, x), the forwarded array is [pkg, 1, 1000, x].
                    if (target.getName().equals(name) && target.getParameterCount() == a.length + 2) {
                        Object[] forwarded = new Object[a.length + 2];
                        forwarded[0] = a[0];
                        forwarded[1] = 1;
                        forwarded[2] = 1000;
                        // Copies the arguments after the package to index 3 onward, after the
                        // fixed pid and uid values.
                        System.arraycopy(a, 1, forwarded, 3, a.length - 1);
                        return target.invoke(callback, forwarded);
                    }
                }
                // Controller calls with no matching callback do nothing.
                return null;
            });
            return proxy(Class.forName("android.media.session.ISession"),
                    (m, a) -> m.getName().equals("getController") ? sessionController : null);
        });
        Field field = MediaSessionManager.class.getDeclaredField("mService");
        field.setAccessible(true);
        field.set(manager, service);
    }

    private interface Handler {
        /**
         * Given a non-null argument array, which is empty for calls without arguments.
         */
        Object handle(Method method, Object[] args) throws Exception;
    }

    private static Object proxy(Class<?> type, Handler handler) {
        // One Binder per proxy, so asBinder returns the same object on every call.
        IBinder binder = new Binder();
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            if (method.getName().equals("asBinder")) return binder;
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered here rather than by the handler: equals compares
                // identity, hashCode uses the identity hash, and toString returns the interface's
                // simple name.
                return method.getName().equals("equals") ? p == args[0] : method.getName().equals("hashCode")
                        ? System.identityHashCode(p) : type.getSimpleName();
            }
            Object result = handler.handle(method, args == null ? new Object[0] : args);
            Class<?> r = method.getReturnType();
            // A null result for a primitive return type would fail when unboxed. So boolean gets
            // false, long gets 0L, float gets 0f, and any other primitive gets Integer 0.
            if (result != null || !r.isPrimitive() || r == void.class) return result;
            if (r == boolean.class) return false;
            if (r == long.class) return 0L;
            return r == float.class ? (Object) 0f : (Object) 0;
        });
    }
}
