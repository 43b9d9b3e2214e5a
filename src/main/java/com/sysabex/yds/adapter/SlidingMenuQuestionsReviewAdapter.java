/*
 * Builds "Soru n" rows for the review sliding menu and shows questionCount of them. The row at
 * position QuestionsReviewSlidingMenuFragment.selectedItem gets a visible marker image, and every
 * other row keeps the image slot invisible so the layout does not shift. Text turns white for
 * question numbers in the given list and black otherwise. Each call inflates a fresh row.
 */
package com.sysabex.yds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.yds.QuestionsReviewSlidingMenuFragment;
import com.sysabex.yds.R;

import java.util.ArrayList;

public class SlidingMenuQuestionsReviewAdapter extends BaseAdapter{ 
	
	private Context context;
	private ArrayList<Integer> questions;
	private int questionCount;
	
	public SlidingMenuQuestionsReviewAdapter(Context context, ArrayList<Integer> questions, int questionCount) 
	{
		this.context = context;
		this.questions = questions;
		this.questionCount = questionCount;
	}

	@Override
	public int getCount() 
	{
		// The row count is taken from the constructor argument, not from the questions list.
		return questionCount;
	}

	@Override
	public Object getItem(int position) 
	{
		// The position serves as both item and id.
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.sliding_tabs_menu_row, null);
		
		TextView tvMenuHeader = (TextView) v.findViewById(R.id.tvSlidingTabsMenuRow); 
		
		tvMenuHeader.setText("Soru " +Integer.toString(position + 1));
		
		// The static selectedItem on the review fragment decides which row is marked. INVISIBLE
		// keeps the space, where GONE would not.
		if (position == QuestionsReviewSlidingMenuFragment.selectedItem)
		{
			ImageView ivMenuRow = (ImageView) v.findViewById(R.id.ivSlidingTabsMenuRow); 
			ivMenuRow.setVisibility(View.VISIBLE);
		}
		else
		{
			ImageView ivMenuRow = (ImageView) v.findViewById(R.id.ivSlidingTabsMenuRow); 
			ivMenuRow.setVisibility(View.INVISIBLE);
		}

		// The list is matched on position + 1: for example, a list holding 3 whitens the third
		// row, at position 2.
		if (questions.contains(position + 1))
		{
			tvMenuHeader.setTextColor(context.getResources().getColor(android.R.color.white));
		}
		else
		{
			tvMenuHeader.setTextColor(context.getResources().getColor(android.R.color.black));
		}
		return v;
	}
}
