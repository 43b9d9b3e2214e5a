/*
 * Shows the leaderboard screen. It sends the user's id to two services, one for this week's top
 * list and one for the all-time list. Each reply is parsed in its own callback and fills only its
 * own text view with the numbered entries, followed by the user's rank and score.
 */
package com.sysabex.yds;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.object.LeaderBoardAll;
import com.sysabex.yds.object.LeaderBoardWeek;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Word game competition: this week's and the all-time top lists, with the user's own order and
 * score under each.
 */
public class LeaderBoardActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard_activity);

		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.tvActionbar))
				.setText(getString(R.string.label_leaderboard));

		// This callback only touches tvLeaderBoardWeek. The all-time callback below only touches
		// tvLeaderBoardAll, so neither reply depends on the other.
		WebService wsWeek = new WebService(EndPoints.GET_LEADERBOARD_WEEK_TOP_LIST) {
			@Override
			public void success(String result) {
				// Gson returns null for an empty reply, and the check below then leaves the view
				// as laid out.
				LeaderBoardWeek week = new Gson().fromJson(result, LeaderBoardWeek.class);
				if (week != null) {
					((TextView) findViewById(R.id.tvLeaderBoardWeek)).setText("BU HAFTA\n"
							+ toText(week.getList()) + "\nSıranız: " + week.getWeek_order()
							+ "  Puanınız: " + week.getWeek_score());
				}
			}
		};
		WebService wsAll = new WebService(EndPoints.GET_LEADERBOARD_ALL_TOP_LIST) {
			@Override
			public void success(String result) {
				LeaderBoardAll all = new Gson().fromJson(result, LeaderBoardAll.class);
				if (all != null) {
					((TextView) findViewById(R.id.tvLeaderBoardAll)).setText("TÜM ZAMANLAR\n"
							+ toText(all.getList()) + "\nSıranız: " + all.getTotal_order()
							+ "  Puanınız: " + all.getTotal_score());
				}
			}
		};

		// Both services get the same body, {"user_id": n}. If building it throws, neither call is
		// made.
		JSONObject request = new JSONObject();
		try {
			request.put("user_id", GlobalData.USER_ID);
			wsWeek.callWebService(request.toString());
			wsAll.callWebService(request.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One line per entry in list order: "1. nick  score".
	 */
	private String toText(JsonArray list) {
		StringBuilder text = new StringBuilder();
		Gson gson = new Gson();
		// A null list gives an empty string, so the view shows only the heading and the user's
		// line.
		for (int i = 0; list != null && i < list.size(); i++) {
			com.sysabex.yds.object.List entry = gson.fromJson(list.get(i), com.sysabex.yds.object.List.class);
			// Numbering starts at 1: the entry at i = 2 is written as "3. nick  score" plus a line
			// break. That trailing break puts a blank line before the user's rank.
			text.append(i + 1).append(". ").append(entry.getNick()).append("  ").append(entry.getScore()).append("\n");
		}
		return text.toString();
	}
}
