/*
 * Shows the sponsor records held by the shared sponsor manager as a paged list whose last row, a
 * placeholder record named "-1", loads the next page when tapped. onCreate shows cached records
 * plus that placeholder, or requests the first page when nothing is cached. communication sends
 * the number of records already held as the start offset and shows a loading dialog.
 * GetTask.handleMessage removes the dialog, has the sponsor manager parse the reply and calls
 * refreshList, which swaps the placeholder for the records that follow. mData is the manager's own
 * list object, so records the parser adds to that list are the ones refreshList shows.
 */
package com.tellelor.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellelor.android.data.DataSingleton;
import com.tellelor.android.data.elements.SingleSponsorRecord;
import com.tellelor.android.tools.CommToolkit;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.InputSource;

/**
 * Sponsors list activity.<br>
 * 
 */
public class SponsorsListActivity extends ListActivity {
	private static final int DIALOG_LOADING = 1;

	SponsorListAdapter adapter;

	/**
	 * Same list object as sponsorManager.mSponsors; refreshList reads newly added records from it
	 * by index.
	 */
	ArrayList<SingleSponsorRecord> mData;

	/**
	 * Set from the last reply and read by refreshList to decide whether the placeholder row is
	 * added back.
	 */
	boolean hasMore = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new SponsorListAdapter(this);
		adapter.clear();

		mData = DataSingleton.getInstance().sponsorManager.mSponsors;
		// make data and add into adapter
		int cnt = mData.size();
		hasMore = true;
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				adapter.add(mData.get(i));
			}
			// With cached records the placeholder is added without any request, so the next page
			// is fetched only when the user taps it.
			adapter.add(new SingleSponsorRecord("-1", "-1"));
		} else {
			// With nothing cached the first page is requested with offset 0, and the list stays
			// empty until the reply arrives.
			communication(cnt);
		}
		setListAdapter(adapter);
	}

	/**
	 * Expects the adapter's last row to be the placeholder and mData to begin with the rows
	 * already shown. Example: 4 sponsors plus placeholder (5 rows) and mData now holding 7; the
	 * placeholder is removed, tar becomes 4, records 4 to 6 are added, then a new placeholder only
	 * when more is true. On a first load the adapter is empty, tar stays 0 and every record is
	 * added.
	 */
	private void refreshList(boolean more) {
		// Remove last one
		int cnt = adapter.getCount();
		int tot = mData.size();
		int tar = cnt;
		if (cnt > 0) {
			adapter.remove(adapter.getItem(cnt - 1));
			tar--;
			adapter.notifyDataSetChanged();
		}
		// set more record
		hasMore = more;
		// add item into adapter
		for (int i = tar; i < tot; i++) {
			adapter.add(mData.get(i));
		}
		// add more record ?
		if (hasMore) {
			adapter.add(new SingleSponsorRecord("-1", "-1"));
		}
		adapter.notifyDataSetChanged();
	}

	private void communication(int cursize) {
		GetTask task = new GetTask();
		Hashtable<String, String> para = new Hashtable<String, String>();
		// The offset is the count of records already held, sent as a decimal string.
		para.put("start", "" + cursize);
		task.commAsync(getApplicationContext(), CommToolkit.PrefixSponsor, para);
		showDialog(DIALOG_LOADING);
	}

	// --------------------------------------Override
	// Functions---------------------------------------
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOADING: {
			View layout = LayoutInflater.from(this).inflate(
					R.layout.loading_dialog, null);
			dialog = new AlertDialog.Builder(this).setView(layout).create();
			break;
		}
		default:
			dialog = null;
			break;
		}

		return dialog;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Only the final row named "-1" counts as the placeholder and fetches records after those
		// held; any other row opens its sponsorLink with ACTION_VIEW, letting the system choose
		// the viewer.
		if ((position == adapter.getCount() - 1)
				&& (adapter.getItem(position).sponsorName
						.equals("-1"))) {
			// more line
			communication(mData.size());
		} else {
			Uri uri = Uri.parse(adapter.getItem(position).sponsorLink);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	// --------------------------------------Adapter
	// Class-------------------------------------
	/**
	 * An list adapter for view list.<br>
	 * 
	 */
	private class SponsorListAdapter extends ArrayAdapter<SingleSponsorRecord> {
		private LayoutInflater mInflater;

		private Context mCtx;

		public SponsorListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			mCtx = context;
			mInflater = LayoutInflater.from(mCtx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingleSponsorRecord entry = getItem(position);
			View view = mInflater.inflate(R.layout.list_row, null);

			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
			}

			// text for title and URL
			holder.tvName = view.findViewById(R.id.lr_title);
			holder.tvURL = view.findViewById(R.id.lr_URL);
			holder.tvType = view.findViewById(R.id.lr_type);
			view.setTag(holder);

			// The placeholder shows the more label with blank URL and type; a sponsor shows its
			// name and link, and the type line stays empty.
			if (entry.sponsorName.equals("-1")) {
				// more line
				holder.tvName.setText(R.string.more);
				holder.tvURL.setText("");
				holder.tvType.setText("");
			} else {
				holder.tvName.setText(entry.sponsorName);
				holder.tvURL.setText(entry.sponsorLink);
				holder.tvType.setText("");
			}

			return view;
		}

		public class ViewHolder {
			public TextView tvName;
			public TextView tvType;
			public TextView tvURL;
		}
	}

	// --------------------------------------Communication
	// class-------------------------------------
	private class GetTask extends CommToolkit {

		@Override
		public boolean handleMessage(Message msg) {
			// cancel the loading dialog
			removeDialog(DIALOG_LOADING);

			// Parsing runs inside the try so that a malformed or missing "result" string shows the
			// error toast and a log entry and leaves the list as it was.
			try {
				int cnt = DataSingleton.getInstance().sponsorManager.ParseContent(
						new InputSource(new StringReader(msg.getData()
								.getString("result"))), false);
				// Only a parse count above 0 makes refreshList append a new "more" row.
				refreshList(cnt != 0);
			} catch (final Exception e) {
				Toast.makeText(SponsorsListActivity.this, R.string.comm_error,
						Toast.LENGTH_LONG).show();
				Log.e("SponsorListHandleMsg", e.toString());
			}

			return false;
		}
	}

}
