package com.solmeno.movineo2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: what a user sees of a screen, and waiting for the app's background work. */
public final class Screens {
	/** The text of every shown TextView (buttons and fields included, hints for empty fields) and spinner item. */
	public static List<String> visibleText(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				texts.add(shown.toString());
		} else if (view instanceof Spinner) {
			Spinner spinner = (Spinner) view;
			for (int i = 0; i < spinner.getCount(); i++)
				texts.add((i == spinner.getSelectedItemPosition() ? "[x] " : "[ ] ") + spinner.getItemAtPosition(i));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), texts);
		}
	}

	/** Starts the stand-in server of the app's web services (once per test JVM). */
	public static void startStandIn() {
		try {
			standin.StandInServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void print(String title, Activity activity) {
		System.out.println("== " + title + " ==");
		for (String text : visibleText(activity))
			System.out.println("   " + text);
	}

	/** Runs the main looper until the condition holds, letting background threads answer; fails after 10 s. */
	public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
