/*
 * Drives HammerActivity under Robolectric and checks each job by the log messages it leaves. A
 * fresh activity is set up before each test, and the billing answer is put back to unpaid after
 * it. The handler and the GL-thread runnables are both posted to the main looper, so results
 * reaching the game only show up after idle drains it.
 */
package com.solderel.android.hammer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.egame.terminal.paysdk.EgamePay;

import com.dy.game.lib.R;
import com.game.dy.support.DYSupportActivity;
import com.game.dy.support.purchase.DYPurchaseManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Each job as the app runs it, launched by Robolectric; "game" is the log of the native library. */
@RunWith(RobolectricTestRunner.class)
public class HammerActivityTest {
	/**
	 * Kept so a test can drive the lifecycle further than setup does.
	 */
	private ActivityController<HammerActivity> controller;
	private HammerActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(HammerActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void unpaid() {
		// The answer is static and outlives a test, so a test that set paid or cancelled would
		// otherwise change what later tests see.
		EgamePay.answerForTest(EgamePay.Answer.UNPAID);
	}

	/**
	 * Returns the messages logged under the tag, in the order they were logged, or an empty list
	 * when there are none.
	 */
	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static String lastGameLog() {
		List<String> game = log("game");
		// Returns null rather than throwing, which lets tests assert that nothing reached the
		// game.
		return game.isEmpty() ? null : game.get(game.size() - 1);
	}

	private static void idle() {
		// Runs every runnable posted so far on the main looper, including those from
		// runOnGLThread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pay(int... channels) {
		DYPurchaseManager.openPayForChannel(channels);
		// Pay results reach the game through runOnGLThread, so they are only logged after this.
		idle();
	}

	@Test
	public void launchInitialisesTheSupportLayer() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof HammerApplication);
		assertSame(activity, DYSupportActivity.getInstance());
		List<String> support = log("DYSupport");
		assertTrue(support.contains("offer manager: init"));
		assertTrue(support.contains("carrier type is:1"));
		assertTrue(support.contains("-------------------initChinaTelecomEnd"));
		assertTrue(log("MobClickCpp").contains("analytics started for com.solderel.android.shootzombie.egame"));
	}

	@Test
	public void pauseResumeAndCloseReachTheOfferManager() {
		// setup already logged init and resume. Stop adds nothing and destroy gives exit, hence
		// the six entries below.
		controller.pause().resume().pause().stop().destroy();
		List<String> offers = new ArrayList<String>();
		for (String message : log("DYSupport")) {
			if (message.startsWith("offer manager: ")) {
				offers.add(message.substring("offer manager: ".length()));
			}
		}
		assertEquals(List.of("init", "resume", "pause", "resume", "pause", "exit"), offers);
	}

	@Test
	public void payWithOneChannelTellsTheGameEachAnswer() {
		int channel = DYPurchaseManager.nativeGetMMYouXiJiDiChannelKey();
		// For example, channel 5 with the unpaid answer gives "pay fail: product hammer_pack,
		// channel 5, " followed by the message ending in code -1.
		String fail = "pay fail: product hammer_pack, channel " + channel + ", ";
		pay(channel);
		// The order's toolsAlias is the channel's purchase id as mapped by
		// nativeChangePurchaseIdentify.
		assertTrue(log("EgamePay").contains("pay toolsAlias=" + DYPurchaseManager.nativeChangePurchaseIdentify(channel)));
		assertEquals(fail + "支付失败 错误代码:" + EgamePay.ERROR_UNPAID, lastGameLog());

		EgamePay.answerForTest(EgamePay.Answer.CANCELLED);
		pay(channel);
		// A cancel is reported to the game as a failure, with the cancel text as its reason.
		assertEquals(fail + "用户取消", lastGameLog());

		EgamePay.answerForTest(EgamePay.Answer.PAID);
		pay(channel);
		assertEquals("pay success: product hammer_pack, channel " + channel, lastGameLog());
	}

	@Test
	public void channelIdsWithoutAHandleEntryAreDropped() {
		// 9999 is dropped, leaving one channel, so no picker appears and that channel pays
		// straight away and fails as unpaid.
		pay(DYPurchaseManager.nativeGetMMYouXiJiDiChannelKey(), 9999);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(lastGameLog().startsWith("pay fail"));
	}

	@Test
	public void payWithSeveralChannelsPaysThroughThePickedOne() {
		int[] channels = { DYPurchaseManager.nativeGetAlixPayChannelKey(), DYPurchaseManager.nativeGetMMYouXiJiDiChannelKey() };
		pay(channels);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView)dialog.findViewById(R.id.list);
		List<Object> labels = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			labels.add(list.getItemAtPosition(i));
		}
		// The order isn't asserted, only that exactly these two labels are listed.
		assertTrue(labels.containsAll(List.of("支付宝", "话费支付")) && labels.size() == 2);

		// this build has no Alipay handle: picking it closes the dialog and pays nothing
		list.performItemClick(null, labels.indexOf("支付宝"), 0);
		idle();
		assertFalse(dialog.isShowing());
		assertNull(lastGameLog());

		// Each call opens a fresh dialog. Reusing the indexes from the first list assumes the
		// labels come out in the same order.
		pay(channels);
		list = (ListView)ShadowDialog.getLatestDialog().findViewById(R.id.list);
		list.performItemClick(null, labels.indexOf("话费支付"), 0);
		idle();
		assertEquals("pay fail: product hammer_pack, channel " + channels[1] + ", 支付失败 错误代码:" + EgamePay.ERROR_UNPAID, lastGameLog());
	}

	@Test
	public void openPayWithoutChannelsOnlyLogs() {
		// A null and an empty array are handled alike: each logs the same message and opens
		// nothing.
		DYPurchaseManager.openPayForChannel(null);
		DYPurchaseManager.openPayForChannel(new int[0]);
		idle();
		assertEquals(2, log("DYSupport").stream().filter("open pay for channel, channels is null"::equals).count());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(lastGameLog());
	}

	@Test
	public void openMoreGameShowsTheMoreGamesPage() {
		HammerActivity.openMoreGame();
		assertEquals("More games page requested", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quitGameQuitsOnlyWhenConfirmed() {
		// Cancel runs the exit listener's cancel path, which logs nothing for the game.
		HammerActivity.quitGame();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(lastGameLog());

		// Confirming runs exit, which the game logs as quit.
		HammerActivity.quitGame();
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("quit", lastGameLog());
	}

	@Test
	public void runInHandlerRunsOnTheMainThreadAndDropsNull() {
		DYSupportActivity.runInHandler(null);
		// The looper being idle right after means the null runnable was never posted.
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
		List<Looper> ranOn = new ArrayList<Looper>();
		DYSupportActivity.runInHandler(() -> ranOn.add(Looper.myLooper()));
		// The runnable is posted, not run inline, so nothing has run before idling.
		assertTrue(ranOn.isEmpty());
		idle();
		assertEquals(List.of(Looper.getMainLooper()), ranOn);
	}

	@Test
	public void runOnGLThreadRunsTheRunnableThere() {
		List<String> ran = new ArrayList<String>();
		// The GL thread here is the main looper, so the runnable waits for idle like any other
		// post.
		activity.runOnGLThread(() -> ran.add("ran"));
		assertTrue(ran.isEmpty());
		idle();
		assertEquals(List.of("ran"), ran);
	}

	@Test
	public void activityResultReachesTheListener() {
		List<Object> received = new ArrayList<Object>();
		activity.setActivityResultListener((requestCode, resultCode, data) -> received.addAll(List.of(requestCode, resultCode, data)));
		Intent request = new Intent(Intent.ACTION_PICK);
		Intent result = new Intent();
		activity.startActivityForResult(request, 7);
		// The shadow delivers the result for the request made with code 7, and the activity
		// forwards all three values to the listener.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals(List.of(7, Activity.RESULT_OK, result), received);
	}
}
