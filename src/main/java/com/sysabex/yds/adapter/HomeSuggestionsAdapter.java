/*
 * Feeds a list view with two-text rows, pairing each header string with the footer string at the
 * same index. getCount and getItem read only the headers, while getView fills both the header and
 * footer text views. getView reuses a recycled row when the list passes one in, and otherwise
 * inflates the suggestions row layout.
 */
package com.sysabex.yds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysabex.yds.R;

public class HomeSuggestionsAdapter extends BaseAdapter{ 

	private Context context;
	/**
	 * The footers array must be at least as long as headers, since positions run up to
	 * headers.length - 1 and getView indexes both arrays.
	 */
	private String[] headers, footers;
	
	public HomeSuggestionsAdapter(Context context, String[] headers, String[] footers) {
		this.context = context;
		this.headers = headers;
		this.footers = footers;
	}

	@Override
	public int getCount() 
	{
		return headers.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return headers[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled row already holds both text views, so only the text needs replacing.
		if (convertView == null) 
		{
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.suggestions_list_item, null);
        }
		
		TextView header = (TextView) convertView.findViewById(R.id.tvSuggestionsListItem);
		TextView footer = (TextView) convertView.findViewById(R.id.tvSuggestionsListItemFooter);
		
		header.setText(headers[position]);
		footer.setText(footers[position]);
		
		return convertView;
	}
}
