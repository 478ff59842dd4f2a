/*
 * Shows a paged list of APK records from the shared DataSingleton apkManager, ending the list with
 * a placeholder record whose apkName is "-1" that acts as a "more" row. When no records are loaded
 * yet, communication sends a request through a CommToolkit subclass, using the current record
 * count as the "start" offset. GetTask parses the reply into apkManager, and refreshList then
 * copies only the records the adapter does not have yet. The running flag stops onResume from
 * starting a second request while one is still open. Tapping the "more" row asks for the next
 * page, and tapping any other row opens that record's link in a browser.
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
import android.widget.ImageButton;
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

public class APKListActivity extends Activity implements AdapterView.OnItemClickListener
{
	private ListView mLV;
	/**
	 * Reference taken from apkManager in onCreate; refreshList and onItemClick use its size to
	 * find the new records and the next page's start offset.
	 */
	private ArrayList<SingleAPKRecord> mData;
	private APKListAdapter adapter;
	private static final int DIALOG_LOADING = 1;
	
	private ImageButton btnSearch;
	
	/**
	 * Set from the last parse result: false once a reply holds no records, and then no "more" row
	 * is added.
	 */
	private boolean hasMore= true;
	
	/**
	 * True from communication until GetTask.handleMessage finishes, whether the parse succeeds or
	 * fails.
	 */
	private boolean running = false;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_list_activity);
        
        mLV = findViewById(R.id.alaList);
        
        btnSearch = findViewById(R.id.alaSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(APKListActivity.this, SearchActivity.class);
				startActivity(it);
			}
        });
        
        adapter = new APKListAdapter(this);
        adapter.clear();
        
        mData = DataSingleton.getInstance().apkManager.mAPKs;
        
        int cnt = mData.size();
        hasMore = true;
        // With records already loaded, all of them are shown and a "more" row is always added,
        // because nothing tells whether the last page was reached; an empty list starts a request
        // at offset 0.
        if ( cnt > 0 )
        {
        	for(int i=0; i<cnt; i++)
        	{
        		adapter.add(mData.get(i));
        	}
        	
        	adapter.add(new SingleAPKRecord("-1", "-1"));
        }
        else
        {
        	communication(cnt);
        }
    	
        mLV.setAdapter(adapter);
    	mLV.setOnItemClickListener(this);
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	
    	if( !running )
    	{
    		// Retries only while the list is still empty and no request is open; after onCreate
    		// has called communication, running is already true, so no duplicate request is sent.
    		if( mData.size() == 0 )
    			communication(0);
    	}
    }

	private class APKListAdapter extends ArrayAdapter<SingleAPKRecord> 
	{
		private Context mCtx;
	    private LayoutInflater mInflater;
	    
	    public APKListAdapter(Context context){
	        super(context, android.R.layout.simple_list_item_1);
	        mCtx = context;
	        mInflater = LayoutInflater.from(mCtx);	        
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	SingleAPKRecord item = getItem(position);
	        View view;
	        
	        // A new row is inflated on every call and convertView is never used, so the tag is
	        // always null here and a fresh holder is built each time.
	        view = mInflater.inflate(R.layout.list_row, null);
	        
	        ViewHolder holder = (ViewHolder)view.getTag();
	        
	        if ( holder == null )
	        {
	        	holder = new ViewHolder();
	        }
	        
	        holder.tvName = view.findViewById(R.id.lr_title);
	        holder.tvURL = view.findViewById(R.id.lr_URL);
	        holder.tvType = view.findViewById(R.id.lr_type);
	        view.setTag(holder);
	        
	        // The "-1" name marks the placeholder record added for paging; it shows the "more"
	        // label instead of a name.
	        if( item.apkName.equals("-1") ) // if is more
	        {
	        	holder.tvName.setText(R.string.more);
	        	holder.tvURL.setText("");
	        	holder.tvType.setText("");
	        }
	        else
	        {
	        	holder.tvName.setText(item.apkName);
	    	    holder.tvURL.setText("");
	    	    holder.tvType.setText("");
	        }
	        
	        return view;
	    }
	    
	    public class ViewHolder 
	    {
			public TextView tvName;
			public TextView tvURL;			
			public TextView tvType;			
		}
	}
	
	private class GetTask extends CommToolkit 
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			// The loading dialog is removed before parsing, so it also closes when parsing throws.
			removeDialog(DIALOG_LOADING);
			try
			{
				int cnt = DataSingleton.getInstance().apkManager.ParseContent
				(
						new InputSource(new StringReader(msg.getData().getString("result"))), false
				);
				
				// Any non-zero parse count is taken to mean more pages may follow; a reply with 0
				// records leaves the list without a "more" row.
				refreshList(cnt != 0);
				running = false;
			}
			catch(Exception e)
			{
				running = false;
				Toast.makeText(APKListActivity.this, R.string.comm_error, Toast.LENGTH_LONG).show();
				Log.e("APKListHandleMsg", e.toString());
			}
			
			return false;
		}

	}
	
	private void refreshList(boolean more)
	{
		// Assumes the last adapter row is the "more" row. Example: 10 records plus "more" gives
		// cnt 11; after the remove tar is 10, and with mData at 20, records 10 to 19 are appended,
		// followed by a new "more" row if more is true.
		int cnt = adapter.getCount();
		int tot = mData.size();
		int tar = cnt;

		if (cnt>0)
		{
			adapter.remove( adapter.getItem(cnt-1) );
			tar--;
			adapter.notifyDataSetChanged();
		}
		
		hasMore = more;
		
	    for(int i=tar; i<tot; i++)
	    {
	    	adapter.add(mData.get(i));
	    }
	    
	    if(hasMore)
	    	adapter.add(new SingleAPKRecord("-1", "-1"));
	    
	    adapter.notifyDataSetChanged();
    }
	
	private void communication(int cursize)
	{
		// Marked running before the request so onResume will not start another request before the
		// reply arrives.
		running = true;
		GetTask task = new GetTask();
    	Hashtable<String,String> para = new Hashtable<String,String>();
    	// The offset is the number of records already held, so the server returns the records that
    	// come after them.
    	para.put("start", cursize + "");
    	task.commAsync(getApplicationContext(), CommToolkit.PrefixAPK, para);
    	showDialog(DIALOG_LOADING);    	
    }
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch(id) 
		{
		case DIALOG_LOADING:
			
			LayoutInflater factory = LayoutInflater.from(this);
			final View loadingView = factory.inflate(R.layout.loading_dialog, null);
			
			AlertDialog.Builder loadDlg = new AlertDialog.Builder(this).setView(loadingView);
			
			dialog = loadDlg.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}	

	public void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long id) {
		// Both checks are needed: the last row counts as "more" only if it really is the
		// placeholder, so when no "more" row is shown, tapping the last record opens it.
		if( (position == adapter.getCount()-1) && adapter.getItem(position).apkName.equals("-1") )
		{
			communication(mData.size());
		}else
		{
			// The link is a fixed host plus the record's apkURLSuffix, opened with ACTION_VIEW.
			Uri uri = Uri.parse("http://www.apkstore.example/" + adapter.getItem(position).apkURLSuffix );
			startActivity( new Intent(Intent.ACTION_VIEW, uri) );
		}
	}
}
