/*
 * Drives LoginActivity and RegisterActivity through their widgets under Robolectric, with each
 * request answered by the in-process server that ClientTestBase starts. Every helper that clicks
 * ends with awaitReplies, so server answers, toasts and started activities are in place before
 * assertions read them. The tests both seed and inspect the app's TelleLorSetting preferences to
 * check what a login stores. A success shows as a started MainTabActivity together with a
 * finishing source screen.
 */
package com.tellelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tellelor.android.tools.CommToolkit;

import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, stay logged in and register. */
public class AccountTest extends ClientTestBase 
{
	private final Context ctx = RuntimeEnvironment.getApplication();

	private SharedPreferences saved() 
	{
		// Names the preferences file the tests expect the app to keep uname and pwd in; with a
		// different name every read would return the default.
		return ctx.getSharedPreferences("TelleLorSetting", Context.MODE_PRIVATE);
	}

	private String text(int id) 
	{
		return ctx.getString(id);
	}

	/**
	 * Creates the account over CommToolkit instead of the form, so a test can start from an
	 * existing user. Each test uses its own name because the server keeps registered users while
	 * it runs, and any answer but "1" fails here.
	 */
	private static void registerOnServer(String name, String pwd) throws Exception 
	{
		Hashtable<String, String> param = new Hashtable<String, String>();
		param.put("uname", name);
		param.put("pwd", pwd);
		assertEquals("1", CommToolkit.commInUiThread(null, CommToolkit.PrefixRegister, param));
	}

	/**
	 * Builds a new, fully set-up LoginActivity on each call, fills both fields and clicks login,
	 * then waits until the verification reply has reached the main thread.
	 */
	private static LoginActivity logIn(String name, String pwd) 
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.etUsername, name);
		type(login, R.id.etPwd, pwd);
		login.findViewById(R.id.btnLogin).performClick();
		awaitReplies();
		return login;
	}

	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so calling this twice for
	 * one activity finds null the second time.
	 */
	private static void assertTabsOpened(Activity from) 
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(from.isFinishing());
	}

	@Test
	public void logInSavesTheUserAndOpensTheTabs() throws Exception 
	{
		registerOnServer("alice", "secret1");

		LoginActivity login = logIn("alice", "secret1");

		assertTabsOpened(login);
		assertEquals("alice", saved().getString("uname", null));
		assertEquals("secret1", saved().getString("pwd", null));
	}

	@Test
	public void aSavedUserGoesStraightToTheTabs() 
	{
		// With the name and password already saved, the test expects LoginActivity to move on
		// during setup alone, with no click.
		saved().edit().putString("uname", "keeper").putString("pwd", "secret1").commit();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertTabsOpened(login);
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception 
	{
		// bob is not registered yet, but the toast is the empty-field one rather than login_error,
		// so the refusal comes from the field check.
		LoginActivity empty = logIn("bob", "");
		assertEquals(text(R.string.cannotbeempty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());

		registerOnServer("bob", "secret1");
		LoginActivity wrong = logIn("bob", "wrong-one");
		assertEquals(text(R.string.login_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		// A refused login must leave no name saved.
		assertEquals("", saved().getString("uname", ""));
	}

	/**
	 * Country and mobile are fixed, so the cases differ only in name, passwords and email.
	 */
	private static RegisterActivity fillRegistration(Intent intent, String name, String pwd, String confirm, String email) 
	{
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(reg, R.id.etRegUser, name);
		type(reg, R.id.etRegPwd, pwd);
		type(reg, R.id.etRegConfPwd, confirm);
		type(reg, R.id.etRegEmail, email);
		type(reg, R.id.etRegCountry, "Norway");
		type(reg, R.id.etRegMobile, "5550100");
		reg.findViewById(R.id.btnDoReg).performClick();
		awaitReplies();
		return reg;
	}

	@Test
	public void registerFromTheLoginScreenOpensTheTabsAndClosesBothScreens() 
	{
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnReg).performClick();
		// The register button is expected to start registration for a result, which the login
		// screen uses below to decide whether to close.
		Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());

		RegisterActivity reg = fillRegistration(toRegister, "carol", "secret1", "secret1", "carol@mail.example");

		assertTabsOpened(reg);
		assertEquals("carol", saved().getString("uname", null));
		// Robolectric does not pass results between separately built activities, so the register
		// screen's result code is handed to the login screen by hand.
		shadowOf(login).receiveResult(toRegister, shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registrationChecksEachRuleBeforeSending() 
	{
		Intent intent = new Intent(ctx, RegisterActivity.class);
		// Each row is name, password, confirmation, email and the expected toast. A three-letter
		// name is refused, and so are passwords of five and of twenty-one characters.
		String[][] cases = {
				{ "dave", "secret1", "secret2", "d@mail.example", text(R.string.reg_error_pwd_not_match) },
				{ "dave", "secret1", "secret1", "", text(R.string.cannotbeempty) },
				{ "dav", "secret1", "secret1", "d@mail.example", text(R.string.reg_error_unlen) },
				{ "dave", "short", "short", "d@mail.example", text(R.string.reg_error_pwd_len) },
				{ "dave", "a-password-of-21-char", "a-password-of-21-char", "d@mail.example", text(R.string.reg_error_pwd_len) },
		};
		for (String[] c : cases) 
		{
			// One intent serves every case, since each call builds a new RegisterActivity.
			RegisterActivity reg = fillRegistration(intent, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
			assertFalse(reg.isFinishing());
		}
	}

	@Test
	public void aTakenNameIsRefused() throws Exception 
	{
		// The name is taken over CommToolkit first, so the form passes every local check and only
		// the server's reply can refuse it.
		registerOnServer("erin", "secret1");

		RegisterActivity reg = fillRegistration(new Intent(ctx, RegisterActivity.class), "erin", "secret2", "secret2", "e@mail.example");

		assertEquals(text(R.string.reg_error_exists), ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
