/*
 * Lists numbered question rows, "Soru 1" to "Soru n", for the questions sliding menu. The row
 * count comes from questionCount. Each row shows its marker image only when its position equals
 * the static QuestionsSlidingMenuFragment.selectedItem. Its text is white when the given list
 * contains that question's 1-based number, and black otherwise. A new row is inflated for every
 * call, so changes to selectedItem or the list show after the list redraws.
 */
package com.sysabex.yds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysabex.yds.QuestionsSlidingMenuFragment;
import com.sysabex.yds.R;

import java.util.ArrayList;

public class SlidingMenuQuestionsAdapter extends BaseAdapter{ 

	private Context context;
	private ArrayList<Integer> questions;
	/**
	 * This sets the row count on its own, independent of the size of the questions list.
	 */
	private int questionCount;
	
	public SlidingMenuQuestionsAdapter(Context context, ArrayList<Integer> questions, int questionCount) 
	{
		this.context = context;
		this.questions = questions;
		this.questionCount = questionCount;
	}

	@Override
	public int getCount() 
	{
		return questionCount;
	}

	@Override
	public Object getItem(int position) 
	{
		// The item is the 0-based position itself. Callers add 1 to get the displayed question
		// number.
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
		
		// The static selectedItem is shared state read on every draw. It is compared as a 0-based
		// position.
		if (position == QuestionsSlidingMenuFragment.selectedItem)
		{
			ImageView ivMenuRow = (ImageView) v.findViewById(R.id.ivSlidingTabsMenuRow); 
			ivMenuRow.setVisibility(View.VISIBLE);
		}
		else
		{
			ImageView ivMenuRow = (ImageView) v.findViewById(R.id.ivSlidingTabsMenuRow); 
			ivMenuRow.setVisibility(View.INVISIBLE);
		}
		
		// The list holds 1-based question numbers, so position 0 is checked against 1. Integer
		// autoboxing makes contains compare by value.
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
