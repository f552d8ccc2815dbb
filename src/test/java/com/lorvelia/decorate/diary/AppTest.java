package com.lorvelia.decorate.diary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Environment;
import android.widget.TabHost;

import backend.BackendServer;

import com.lorvelia.decorate.diary.activity.MainTabActivity;
import com.lorvelia.decorate.diary.app.To8toApplication;

import com.sun.net.httpserver.HttpHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of every test: the app under Robolectric against the backend replacement (stubs/backend), whose
 * host names the hosts file of surefire's argLine points at this machine. All tests share this one
 * configuration, so they share one sandbox and one backend on port 80.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { AppTest.RealActivity.class, AppTest.RealActivityGroup.class, AppTest.RealTabActivity.class,
		AppTest.RealTabHost.class, AppTest.RealTabSpec.class, AppTest.SandboxPackageManager.class })
public abstract class AppTest {
	protected BackendServer backend;
	protected To8toApplication app;

	@Before
	public void setUpApp() {
		backend = BackendServer.start();
		backend.reset();
		server().set(backend);
		app = (To8toApplication) RuntimeEnvironment.getApplication();
		To8toApplication.cilentuser = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// LocalActivityManager starts tab contents through ActivityThread, which needs a system context.
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext", app.getBaseContext());
	}

	/** The backend's live handler (see BackendServer.start); a test may put another in front of it for a while. */
	@SuppressWarnings("unchecked")
	protected static AtomicReference<HttpHandler> server() {
		return (AtomicReference<HttpHandler>) System.getProperties().get("backend.BackendServer.handler");
	}

	/** Holds the backend's answers until the latch opens; gives the queries asked meanwhile. */
	protected List<String> holdAnswers(CountDownLatch open) {
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		server().set(ex -> {
			asked.add(ex.getRequestURI().getQuery());
			try {
				open.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			backend.handle(ex);
		});
		return asked;
	}

	/** Stores a login as To8toLoginActivity does, so the screens built afterwards read it. */
	protected void login(String uid) {
		app.getSharedPreferences("to8to_login", Context.MODE_PRIVATE).edit().putString("to8to_login", uid).commit();
		app.setUid(uid);
	}

	/** Runs the main looper, where worker threads post their answers, until cond holds (10 s at most). */
	protected void await(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.setClass(app, type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Builds the activity that from started last (as the system would), checking its class. */
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			fail(type.getSimpleName() + " expected, started: " + intent.getComponent().getClassName());
		}
		shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the finished child's result back to the activity that started it for a result. */
	protected void deliverResult(Activity from, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		shadowOf(from).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** The main screen with its real tab host, as LogoActivity opens it. */
	protected MainTabActivity startTabs() {
		return start(MainTabActivity.class, null);
	}

	/** The activity shown in a tab of the main screen. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tab(MainTabActivity tabs, String tag) {
		return (T) tabs.getLocalActivityManager().getActivity(tag);
	}

	/** Robolectric's own TabActivity, ActivityGroup and TabHost shadows are fakes: these let the real ones run. */
	@Implements(Activity.class)
	public static class RealActivity extends ShadowActivity {
		@RealObject
		Activity real;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(real, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class SandboxPackageManager extends ShadowApplicationPackageManager {
		@Implementation
		protected String getSdkSandboxPackageName() {
			return "com.android.sdksandbox";
		}
	}
}
