/*
 * Supplies the rows of the app's sliding side menu. Titles come from the sliding_menu_headers
 * string array, and icons are matched to them by index. getView inflates a new row for every call
 * and picks the layout by position. Row 1 also reads the word-game true and false counts from
 * GlobalData.SHARED_PREF and shows the success percentage as text and as a progress bar. Every
 * row's title gets the bold custom font through ConfigureFont.
 */
package com.sysabex.yds.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysabex.yds.GlobalData;
import com.sysabex.yds.R;
import com.sysabex.yds.util.ConfigureFont;
import com.sysabex.yds.util.StorageInfo;

public class SlidingMenuAdapter extends BaseAdapter{ 

	private Context context;
	private String[] menuHeaders;
	private Drawable[] icons;
	
	public SlidingMenuAdapter(Context context) 
	{
		this.context = context;
		menuHeaders = context.getResources().getStringArray(R.array.sliding_menu_headers);
		
		// The icon array is sized from the headers, but slots 0 to 7 are filled one by one. The
		// string array therefore needs at least eight entries, or these assignments throw. Any
		// header past index 7 keeps a null icon.
		icons = new Drawable[menuHeaders.length];
		icons[0] = context.getResources().getDrawable(R.drawable.anasayfa_icon);
		icons[1] = context.getResources().getDrawable(R.drawable.kelime_oyna_icon);
		icons[2] = context.getResources().getDrawable(R.drawable.group_10);
		icons[3] = context.getResources().getDrawable(R.drawable.deneme_icon);
		icons[4] = context.getResources().getDrawable(R.drawable.cikmis_sorular_icon);
		icons[5] = context.getResources().getDrawable(R.drawable.soru_olustur);
		icons[6] = context.getResources().getDrawable(R.drawable.ayarlar_icon);
		icons[7] = context.getResources().getDrawable(R.drawable.cikis_icon);
	}

	@Override
	public int getCount() 
	{
		return menuHeaders.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return menuHeaders[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// convertView is ignored, so each call builds a new view and row 1 recomputes its
		// statistics from the stored counts every time it is drawn.
		View v;
		
		// Positions 0, 2, 5, 6 and 7 use standard_row2, position 1 uses the word-game row, and
		// every other position (3, 4 and any beyond 7) falls to standard_row.
		if (position == 0)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.sliding_menu_standard_row2, null);
		}
		else if (position == 1)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.sliding_menu_wordgame_row, null);
            
            TextView tvProgressBarHeader = (TextView) v.findViewById(R.id.tvSlidingMenuWordGameSuccess);
            ConfigureFont.configure(context, tvProgressBarHeader, "Sysabex Satura Medium.ttf");
            ProgressBar slidingMenuWordGameProgress = (ProgressBar) v.findViewById(R.id.pbSlidingMenuWordGame);
            
            // GlobalData.SHARED_PREF must be set before the menu draws. Missing keys default to 0,
            // so a fresh install shows 0 words at 0 percent.
            int trueCount = GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_TRUE_COUNT, 0);
            int falseCount = GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_FALSE_COUNT, 0);
            int sucess=0;
            // This guard skips the division when no words have been answered, which would
            // otherwise divide by zero.
            if (trueCount+falseCount>0)
            {
            	// Integer division truncates. For example, 7 right and 3 wrong gives 700/10 = 70,
            	// while 2 right and 1 wrong gives 200/3 = 66.
            	sucess = (trueCount*100/(trueCount+falseCount));	
            }
            
            
            tvProgressBarHeader.setText(Integer.toString(trueCount+falseCount) + " KELİMEDE %" + Integer.toString(sucess) + " BAŞARI");
            
            // With a maximum of 100, the percentage can be passed straight in as the progress
            // value.
            slidingMenuWordGameProgress.setMax(100);
            slidingMenuWordGameProgress.setProgress(sucess);
		}
		else if (position == 2)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.sliding_menu_standard_row2, null);
		}
		else if (position == 6)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.sliding_menu_standard_row2, null);
		}
		else if (position == 5)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.sliding_menu_standard_row2, null);
		}
		else if (position == 7)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.sliding_menu_standard_row2, null);	
		}
		else
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.sliding_menu_standard_row, null);
		}
		
		// Every layout chosen above must contain tvSlidingMenu and ivSlidingMenuIcon, because
		// these lookups are used without null checks.
		String header = menuHeaders[position];
		TextView tvMenuHeader = (TextView) v.findViewById(R.id.tvSlidingMenu);
		ImageView ivIcon = (ImageView) v.findViewById(R.id.ivSlidingMenuIcon);
		
		tvMenuHeader.setText(header);
		ivIcon.setImageDrawable(icons[position]);
		
		ConfigureFont.configure(context, tvMenuHeader, "Sysabex Satura Bold.ttf");
		
		return v;
	}
}
