/*
 * Callback contract through which an activity hands back startActivityForResult results.
 */
package com.game.dy.support;

import android.content.Intent;

public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
