/*
 * Robolectric tests for the static helpers in IwawaUtils. Each test registers fake packages or
 * activities with the shadow package manager, calls one helper, and then checks the intent that
 * the shadow activity recorded. setUp runs before every test, so each test gets a fresh activity
 * and an empty package list. Started intents are queued: each getNextStartedActivity call takes
 * one, and it returns null when nothing was started.
 */
package com.ralnoro.iwawautils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class IwawaUtilsTest {
	/**
	 * Package name that the home-app checks look for; it is also the market target and the launch
	 * target in the tests below.
	 */
	private static final String IWAWA = "com.ralnoro.iwawa.iwawahome";
	private Activity activity;
	private ShadowActivity started;
	private ShadowPackageManager packages;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		started = shadowOf(activity);
		packages = shadowOf(activity.getPackageManager());
	}

	/**
	 * Registers the package with no activities, which is enough for presence checks but leaves no
	 * launchable component.
	 */
	private void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		packages.installPackage(info);
	}

	private ComponentName addActivity(String pkg, String action, String category, String scheme) {
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(category);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		packages.addActivityIfNotPresent(cn);
		packages.addIntentFilterForActivity(cn, filter);
		return cn;
	}

	@Test
	public void startApplication() {
		ComponentName cn = addActivity("com.example.app", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
		IwawaUtils.startApplication(activity, "com.example.app");
		assertEquals(cn, started.getNextStartedActivity().getComponent());
		IwawaUtils.startApplication(activity, "com.example.missing");
		// A package with no launcher activity must lead to no start at all rather than a throw.
		assertNull(started.getNextStartedActivity());
	}

	@Test
	public void getAppInfoPackagename() {
		assertEquals(activity.getPackageName(), IwawaUtils.getAppInfoPackagename(activity));
	}

	@Test
	public void isInstallationPackagename() {
		install("com.example.app");
		// The mixed-case name still matches, so the helper compares names without regard to case.
		assertTrue(IwawaUtils.isInstallationPackagename(activity, "COM.Example.App"));
		assertFalse(IwawaUtils.isInstallationPackagename(activity, "com.example.other"));
	}

	@Test
	public void homeAppsInstalled() {
		// Each name is installed alone and removed afterwards, so exactly one check is true per
		// round. The _tuopi name begins with IWAWA, yet isInstallationIwawa must stay false for
		// it, so that check must match the name exactly.
		for (String name : new String[] { IWAWA, "com.ralnoro.iwawahome", "com.ralnoro.iwawa.iwawahome_tuopi" }) {
			install(name);
			assertEquals(name.equals(IWAWA), IwawaUtils.isInstallationIwawa(activity));
			assertEquals(name.equals("com.ralnoro.iwawahome"), IwawaUtils.isInstallationSimba(activity));
			assertEquals(name.endsWith("_tuopi"), IwawaUtils.isInstallationTuopi(activity));
			packages.removePackage(name);
		}
	}

	@Test
	public void openMarketFromPackageName() {
		// With checking on, starting an intent that no activity resolves throws, so a null result
		// after the call shows the helper copes with a missing market.
		shadowOf(activity.getApplication()).checkActivities(true);
		IwawaUtils.openMarketFromPackageName(activity, null, "com.example.app");
		assertNull(started.getNextStartedActivity());
		addActivity("com.market", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
		IwawaUtils.openMarketFromPackageName(activity, "com.market", "com.example.app");
		Intent intent = started.getNextStartedActivity();
		assertEquals("com.market", intent.getPackage());
		assertEquals(Uri.parse("market://details?id=com.example.app"), intent.getData());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// An unknown market package still starts the intent, with no package set, so any market
		// handler may open it.
		IwawaUtils.openMarketFromPackageName(activity, "com.missing.market", "com.example.app");
		intent = started.getNextStartedActivity();
		assertNull(intent.getPackage());
		assertEquals(Uri.parse("market://details?id=com.example.app"), intent.getData());
	}

	@Test
	public void choosedMarket() {
		shadowOf(activity.getApplication()).checkActivities(true);
		// No activity handles the market scheme yet, so nothing may be started.
		IwawaUtils.choosedMarket(activity);
		assertNull(started.getNextStartedActivity());
		addActivity("com.market", Intent.ACTION_VIEW, Intent.CATEGORY_DEFAULT, "market");
		IwawaUtils.choosedMarket(activity);
		Intent intent = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=" + IWAWA), intent.getData());
	}

	@Test
	public void starttheIwawa() {
		IwawaUtils.starttheIwawa(activity);
		// Without the IWAWA package installed, the helper must not start anything.
		assertNull(started.getNextStartedActivityForResult());
		install(IWAWA);
		IwawaUtils.starttheIwawa(activity);
		ShadowActivity.IntentForResult result = started.getNextStartedActivityForResult();
		assertEquals(new ComponentName(IWAWA, "com.ralnoro.iwawahome2.ui.WelcomeActivity"), result.intent.getComponent());
		// Activity.startActivity forwards to startActivityForResult with -1, so this value is what
		// a plain start records.
		assertEquals(-1, result.requestCode);
	}

	/**
	 * Replaces the task list with one task whose top and base activities come from the given
	 * packages, then returns the helper's verdict.
	 */
	private boolean runningWith(String top, String base) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(top, top + ".A");
		task.baseActivity = new ComponentName(base, base + ".A");
		ActivityManager am = activity.getSystemService(ActivityManager.class);
		shadowOf(am).setTasks(Collections.singletonList(task));
		return IwawaUtils.isIwawaRun(activity);
	}

	@Test
	public void isIwawaRun() {
		// A task counts as IWAWA running when either its top or its base activity belongs to
		// IWAWA.
		assertFalse(runningWith("com.other", "com.other"));
		assertTrue(runningWith(IWAWA, "com.other"));
		assertTrue(runningWith("com.other", IWAWA));
	}

	@Test
	public void sendEmail() {
		IwawaUtils.sendEmail(activity, "a@b.org", "Hi", "Text");
		Intent intent = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals(Uri.parse("mailto:a@b.org"), intent.getData());
		assertEquals("Hi", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", intent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void openHyperlink() {
		IwawaUtils.openHyperlink(activity, "https://example.org/a");
		Intent intent = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.org/a"), intent.getData());
	}

	@Test
	public void getLanguage() {
		// The default locale is shared by the whole JVM, so the finally block restores it and
		// later tests keep their locale.
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(Locale.FRENCH);
			assertEquals("fr", IwawaUtils.getLanguage());
		} finally {
			Locale.setDefault(saved);
		}
	}
}
