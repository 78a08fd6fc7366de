/*
 * Shows a list dialog of payment channel labels and hands the tapped channel to DYPurchaseManager.
 * Call initChannels, then addChannel once per channel, then show. Label i is built from channel i,
 * so the clicked position indexes channels directly.
 */
package com.game.dy.support.purchase;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dy.game.lib.R;
import com.game.dy.support.DYSupportActivity;

import java.util.ArrayList;

/**
 * Lets the user pick one of several payment channels; the picked one pays.
 */
public class DYPurchaseDialog {
	private ArrayList<DYPurchaseInfo> channels;

	/**
	 * Replaces any earlier list. addChannel and show fail on a null list if this was never called.
	 */
	public void initChannels() {
		channels = new ArrayList<DYPurchaseInfo>();
	}

	public void addChannel(DYPurchaseInfo purchaseInfo) {
		channels.add(purchaseInfo);
	}

	public void show() {
		ArrayList<String> labels = new ArrayList<String>();
		for (DYPurchaseInfo purchaseInfo : channels) {
			labels.add(purchaseInfo.getInfo());
		}
		Context context = DYSupportActivity.getInstance();
		final Dialog dialog = new Dialog(context, R.style.dy_dialog);
		dialog.setContentView(R.layout.dy_purchasechannel_dialog);
		ListView list = (ListView)dialog.findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissed before the manager is notified, so the chosen channel's payment starts
				// with this dialog already closed.
				dialog.dismiss();
				DYPurchaseManager.notifyPayDialog(channels.get(position));
			}
		});
		dialog.show();
	}
}
