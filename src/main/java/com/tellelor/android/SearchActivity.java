/*
 * Lets the user search APK records by keyword, lists the matches and opens a match's download page
 * in a browser when tapped. The search button stores the keyword, starts an asynchronous request
 * through a SearchTask and shows a loading dialog. SearchTask.handleMessage removes that dialog
 * and parses the reply with the same keyword into mData, and refreshList then copies mData into
 * the adapter. The keyword and mData fields are shared by the click handler, the reply handler and
 * the list.
 */
package com.tellelor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellelor.android.data.DataSingleton;
import com.tellelor.android.data.elements.SingleAPKRecord;
import com.tellelor.android.tools.CommToolkit;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.InputSource;

/**
 * Provide searching service.<br>
 * 
 */
public class SearchActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Id given to showDialog and removeDialog; onCreateDialog builds the loading dialog only for
	 * this value.
	 */
	private static final int DIALOG_LOADING = 1;

	/**
	 * Last submitted search text, read again by SearchTask when the reply arrives, so a second
	 * search made before that reply replaces it.
	 */
	private String keyword;

	private APKListAdapter adapter;

	private Button btnGo;

	/**
	 * Results of the most recent reply; each reply replaces the whole list rather than adding to
	 * it.
	 */
	private ArrayList<SingleAPKRecord> mData;

	private ListView mLV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		
		mLV = findViewById(R.id.saList);
		mLV.setOnItemClickListener(this);
		adapter = new APKListAdapter(this);
		mLV.setAdapter(adapter);
		
		btnGo = findViewById(R.id.saSearch);
		btnGo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check whether there is keyword input
				keyword = ((EditText)findViewById(R.id.saText)).getEditableText().toString();
				// A blank field sends no request and shows no dialog.
				if ((keyword == null) || (keyword.length() == 0)) {
					return;
				}
				// if valid, start the communication
				SearchTask task = new SearchTask();
				Hashtable<String, String> paras = new Hashtable<String, String>();
				paras.put("key", keyword);
				task.commAsync(getApplicationContext(), CommToolkit.PrefixSearch, paras);
				// show dialog
				showDialog(DIALOG_LOADING);
			}
		});
	}

	private void refreshList() {
		// Clearing before the empty check means an empty or missing result blanks the list instead
		// of leaving the previous results on screen.
		adapter.clear();
		if ((mData == null) || (mData.size() == 0)) {
			Toast.makeText(this, "Empty", Toast.LENGTH_LONG).show();
			return;
		}
		// build and add the data
		int cnt = mData.size();
		for (int i = 0; i < cnt; i++) {
			adapter.add(mData.get(i));
		}
		adapter.notifyDataSetChanged();
	}
	
	// --------------------------------------Override
	// Functions---------------------------------------
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_LOADING: {
			View layout = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int cnt = adapter.getCount();
		// Only positions inside the adapter open a page; the address is a fixed download base with
		// the record's URL suffix appended.
		if (position < cnt) {
			Uri uri = Uri.parse("http://www.downloads.example/" + adapter.getItem(position).apkURLSuffix);  
		    startActivity(new Intent(Intent.ACTION_VIEW, uri));  
		}
	}
	
	/**
	 * An list adapter for view list.<br>
	 * 
	 */
	private class APKListAdapter extends ArrayAdapter<SingleAPKRecord> {
		private LayoutInflater mInflater;

		private Context mCtx;

		public APKListAdapter(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			mCtx = context;
			mInflater = LayoutInflater.from(mCtx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingleAPKRecord entry = getItem(position);
			// Each call inflates a new list_row and looks up its three text views again before
			// filling them.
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

			// A record whose apkName is "-1" is drawn with the localized more label; any other
			// record shows only its name, with URL and type left blank.
			if (entry.apkName.equals("-1")) {
				// more line
				holder.tvName.setText(R.string.more);
				holder.tvURL.setText("");
				holder.tvType.setText("");
			} else {
				holder.tvName.setText(entry.apkName);
				holder.tvURL.setText("");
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
	
	// searching communication handler
	private class SearchTask extends CommToolkit {

		@Override
		public boolean handleMessage(Message msg) {
			// Removing the dialog before parsing makes it go away even when parsing throws;
			// removeDialog also discards it, so the next showDialog builds a new one through
			// onCreateDialog.
			removeDialog(DIALOG_LOADING);
			try {
				// The reply text is taken from the message's "result" string; any exception,
				// including one from a missing result, ends in the error toast and a log entry and
				// leaves the list unchanged.
				mData = DataSingleton.getInstance().apkManager
						.getParseResult(new InputSource(new StringReader(msg
								.getData().getString("result"))),
								keyword);
				refreshList();
			} catch (final Exception e) {
				Toast.makeText(SearchActivity.this, R.string.comm_error,
						Toast.LENGTH_LONG).show();
				Log.e("SearchListHandleMsg", e.toString());
			}
			return false;
		}
	}
}
