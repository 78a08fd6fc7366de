/*
 * Stand-in for the carrier billing SDK, which can't be had here. No payment is ever made: pay
 * answers unpaid, unless a test's own call to answerForTest sets another answer.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	/** The error code that an unpaid order is failed with. */
	public static final int ERROR_UNPAID = -1;

	public enum Answer { UNPAID, PAID, CANCELLED }

	private static Answer answer = Answer.UNPAID;

	/** For tests only. */
	public static void answerForTest(Answer testAnswer) {
		answer = testAnswer;
	}

	public static void init(Activity activity) {
		Log.i(TAG, "initialised for " + activity.getPackageName());
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay toolsAlias=" + params.get("toolsAlias"));
		switch (answer) {
		case PAID:
			listener.paySuccess(params);
			break;
		case CANCELLED:
			listener.payCancel(params);
			break;
		default:
			listener.payFailed(params, ERROR_UNPAID);
			break;
		}
	}

	public static void moreGame(Activity activity) {
		Toast.makeText(activity, "More games page requested", Toast.LENGTH_LONG).show();
	}

	public static void exit(Activity activity, final EgameExitListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Quit the game?")
				.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.exit();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				})
				.show();
	}
}
