/*
 * Shows the web links held by the shared web manager as a paged list ending in a placeholder
 * record named "-1" that requests the next page when tapped. onCreate lists cached links plus that
 * placeholder, or requests the first page when none are cached. Each request sends the current
 * link count as its start offset and shows a loading dialog until GetTask.handleMessage removes
 * it, parses the reply through the web manager and calls refreshList. mData is the manager's mWebs
 * list itself, so links the parser adds to that list appear after the rows already shown.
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
import com.tellelor.android.data.elements.SingleWeblinkRecord;
import com.tellelor.android.tools.CommToolkit;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.InputSource;

/**
 * Provide weblinks viewing.<br>
 * 
 */
public class WeblinkListActivity extends ListActivity {
	private static final int DIALOG_LOADING = 1;

	private WebListAdapter adapter;

	/**
	 * Same list object as webManager.mWebs; new links are read from it starting after the rows
	 * already in the adapter.
	 */
	private ArrayList<SingleWeblinkRecord> mData;

	/**
	 * Tracks whether the last reply brought links; refreshList uses it to decide whether to add
	 * the placeholder back.
	 */
	private boolean hasMore = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adapter = new WebListAdapter(this);
		adapter.clear();

		mData = DataSingleton.getInstance().webManager.mWebs;
		// make data and add into adapter
		int cnt = mData.size();
		hasMore = true;
		if (cnt > 0) {
			for (int i = 0; i < cnt; i++) {
				adapter.add(mData.get(i));
			}
			// Cached links get a placeholder at once, so further pages load only on request.
			adapter.add(new SingleWeblinkRecord("-1", "-1", "-1"));
		} else {
			// Nothing cached: fetch from offset 0 and leave the list empty until the reply
			// arrives.
			communication(cnt);
		}
		setListAdapter(adapter);
	}

	/**
	 * The last adapter row is removed as the placeholder, and mData is read from that index on.
	 * Example: 10 links plus placeholder (11 rows), a reply that added none and more false; the
	 * placeholder goes, tar is 10, the loop adds nothing and no placeholder returns, leaving 10
	 * rows with no way to load more.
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
			adapter.add(new SingleWeblinkRecord("-1", "-1", "-1"));
		}
		adapter.notifyDataSetChanged();
	}

	private void communication(int cursize) {
		GetTask task = new GetTask();
		Hashtable<String, String> para = new Hashtable<String, String>();
		// Start offset is the number of links already held, sent as a decimal string.
		para.put("start", "" + cursize);
		task.commAsync(getApplicationContext(), CommToolkit.PrefixWeblink, para);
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
	
	/** {@inheritDoc} */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The placeholder is recognised only as the final row with webName "-1"; tapping it
		// fetches links after those held, while any other row opens its webURLLink with
		// ACTION_VIEW.
		if ((position == adapter.getCount() - 1)
				&& (adapter.getItem(position).webName
						.equals("-1"))) {
			// more line
			communication(mData.size());
		} else {
			Uri uri = Uri.parse(adapter.getItem(position).webURLLink);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	// --------------------------------------Adapter
	// Class-------------------------------------
	/**
	 * An list adapter for view list.<br>
	 * 
	 */
	private class WebListAdapter extends ArrayAdapter<SingleWeblinkRecord> {
		private LayoutInflater mInflater;

		private Context mCtx;

		public WebListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			mCtx = context;
			mInflater = LayoutInflater.from(mCtx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingleWeblinkRecord entry = getItem(position);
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

			// Links fill all three lines with name, URL and type; the placeholder shows only the
			// more label.
			if (entry.webName.equals("-1")) {
				// more line
				holder.tvName.setText(R.string.more);
				holder.tvURL.setText("");
				holder.tvType.setText("");
			} else {
				holder.tvName.setText(entry.webName);
				holder.tvURL.setText(entry.webURLLink);
				holder.tvType.setText(entry.webType);
			}

			return view;
		}

		public class ViewHolder {
			public TextView tvName;
			public TextView tvType;
			public TextView tvURL;
		}
	}
	
	private class GetTask extends CommToolkit {

		@Override
		public boolean handleMessage(Message msg) {
			// cancel the loading dialog
			removeDialog(DIALOG_LOADING);

			// A parse failure or missing "result" string is caught below, shows the error toast
			// and a log entry, and leaves the list untouched.
			try {
				int cnt = DataSingleton
						.getInstance()
						.webManager
						.ParseContent(
								new InputSource(new StringReader(msg.getData()
										.getString("result"))), false);
				// The more flag is true only when ParseContent added links.
				refreshList(cnt != 0);
			} catch (final Exception e) {
				Toast.makeText(WeblinkListActivity.this, R.string.comm_error,
						Toast.LENGTH_LONG).show();
				Log.e("WebListHandleMsg", e.toString());
			}

			return false;
		}
	}
}
