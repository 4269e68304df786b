package com.caltavio.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.caltavio.app.logic.UserLogic;
import com.caltavio.app.model.User;
import com.caltavio.app.model.UserToken;
import com.caltavio.app.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stub server per JVM on a free port of this machine, the app pointed
 * at it through its settings, and the app started from its launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Runs before the application is created, so that its start already reaches the stub server. */
    @BeforeClass
    public static void startServer() {
        if (server != null) return;
        server = StubServer.start(0);
        String url = "http://127.0.0.1:" + server.getPort();
        System.setProperty("caltavio.api_url", url);
        System.setProperty("caltavio.express_url", url);
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Starts the app as the launcher does and returns the home screen. */
    protected HomeActivity startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.caltavio.app");
        Intent intent = new Intent(launcher).setClassName("com.caltavio.app",
                org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(launcher, 0).activityInfo.name);
        return start(HomeActivity.class, intent);
    }

    /** Closes the screens a test started, so that they stop receiving the app's events. */
    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already closed by the app
            }
        }
        started.clear();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Logs the seeded user "demo" in through the app's own login logic. */
    protected static void loginAsDemo() {
        login("demo", "123456");
    }

    protected static void login(String username, String password) {
        UserLogic.login(username, password, new UserLogic.LoginCallback() {
            public void onLoginStart() { }
            public void onLoginSuccess(User user) { }
            public void onLoginFailure(int code, String msg) { throw new AssertionError(msg); }
            public void onLoginError(Exception e) { throw new AssertionError(e); }
        });
        waitFor(() -> User.getCurrentUser() != null && username.equals(User.getCurrentUser().getUsername())
                && UserToken.getCurrentUserToken() != null);
    }

    /** Runs the main looper until the condition holds (answers arrive from the server's thread). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
                idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
