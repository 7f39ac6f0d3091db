package com.solmeno.movineo2;

import android.app.Activity;

/**
 * Base class of the app's screens.
 */
public class VippieActivity extends Activity {
}
