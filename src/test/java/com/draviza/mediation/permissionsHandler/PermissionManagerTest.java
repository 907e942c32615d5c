/*
 * Drives PermissionManager.requestPermissions under Robolectric from a plain host activity and
 * checks the answer it gives through the callback. When any permission is missing, the manager
 * starts PermissionActivity, which asks for only the missing ones with request code 6937, reports
 * true only if all of them are granted, and then finishes. When all of them are already held, it
 * answers true at once and starts nothing. The tests take the system's part by calling
 * onRequestPermissionsResult themselves.
 */
package com.draviza.mediation.permissionsHandler;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

	private Activity activity;
	/**
	 * Boxed so that null means the callback has not run yet, which is distinct from a false
	 * answer.
	 */
	private Boolean result;

	@Before
	public void setUp() {
		// setup() takes the host through create, start and resume so it can start activities;
		// result is reset so that every test begins with no answer.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		result = null;
	}

	private PermissionActivity request(String... permissions) {
		PermissionManager.getInstance().requestPermissions(activity, granted -> result = granted, permissions);
		// Robolectric records started intents instead of launching them; taking the next one also
		// removes it from the queue.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
		// The permission screen is built from the very intent the manager sent, so it receives
		// whatever permission list the manager packed into it.
		return Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
	}

	@Test
	public void deniedPermissionIsAskedAndGrantingAnswersTrue() {
		PermissionActivity permissionActivity = request(Manifest.permission.CAMERA);
		ShadowActivity.PermissionsRequest asked = shadowOf(permissionActivity).getLastRequestedPermission();
		// The result delivered below must carry this same code for the screen to act on it.
		assertEquals(6937, asked.requestCode);
		assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

		// No dialog is shown under Robolectric, so the system's answer is handed in directly: one
		// grant for the one permission asked gives true, and the screen finishes.
		permissionActivity.onRequestPermissionsResult(6937, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
		assertEquals(Boolean.TRUE, result);
		assertTrue(permissionActivity.isFinishing());
	}

	@Test
	public void grantingOneOfTwoAnswersFalse() {
		// READ_CONTACTS is already held, so of the three permissions requested only CAMERA and
		// RECORD_AUDIO are asked for, in the order requested.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		PermissionActivity permissionActivity = request(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS,
				Manifest.permission.RECORD_AUDIO);
		String[] asked = shadowOf(permissionActivity).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, asked);

		// One grant and one denial: since all of them must be granted, the answer is false.
		permissionActivity.onRequestPermissionsResult(6937, asked, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED});
		assertEquals(Boolean.FALSE, result);
	}

	@Test
	public void interruptedRequestAnswersFalse() {
		PermissionActivity permissionActivity = request(Manifest.permission.CAMERA);
		// Empty arrays are what Android delivers when the request is interrupted; the screen
		// counts this as not granted and still finishes.
		permissionActivity.onRequestPermissionsResult(6937, new String[0], new int[0]);
		assertEquals(Boolean.FALSE, result);
		assertTrue(permissionActivity.isFinishing());
	}

	@Test
	public void allGrantedAnswersTrueAtOnce() {
		// With CAMERA already held, the callback runs inside requestPermissions itself and no
		// intent is queued, so the next started activity is null.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		PermissionManager.getInstance().requestPermissions(activity, granted -> result = granted, Manifest.permission.CAMERA);
		assertEquals(Boolean.TRUE, result);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void startedWithoutPermissionsFinishesAtOnce() {
		// A bare intent without a permission list makes the screen finish during create alone.
		assertTrue(Robolectric.buildActivity(PermissionActivity.class).create().get().isFinishing());
	}
}
