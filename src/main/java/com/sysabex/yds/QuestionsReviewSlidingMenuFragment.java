/*
 * Right-hand menu that lists question numbers for review and switches between a wrong-answer list
 * and a correct-answer list through two header tabs. It reads the two 1-based number lists from
 * its arguments and gives each one, with the total count, to SlidingMenuQuestionsReviewAdapter.
 * Tapping a row parses the number from the row text and reports a 0-based index to the host
 * activity, which must implement OnQuestionSelectListener. The static selectedItem is reset in
 * onCreate; OnQuestionChange sets it and notifies the adapter so the list redraws.
 */
package com.sysabex.yds;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sysabex.yds.adapter.SlidingMenuQuestionsReviewAdapter;
import com.sysabex.yds.listener.OnQuestionChangeListener;
import com.sysabex.yds.listener.OnQuestionSelectListener;

import java.util.ArrayList;

public class QuestionsReviewSlidingMenuFragment extends SherlockFragment implements View.OnClickListener, OnQuestionChangeListener {

	/**
	 * Static, so it holds one value across all instances of this fragment; onCreate resets it to
	 * 0.
	 */
	public static int selectedItem;
	private ArrayList<Integer> correctAnswerNumbers;
	private ArrayList<Integer> wrongAnswerNumbers;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		QuestionsReviewSlidingMenuFragment.selectedItem = 0;

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.questions_review_sliding_menu_fragment, container, false);

		// match the wrong answers header height to the action bar height
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (this.getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.findViewById(R.id.flytWrongAnswers).getLayoutParams();

		if (actionBarHeight == 0) {
			params.height = 48;
		} else {
			params.height = actionBarHeight;
		}
		view.findViewById(R.id.flytWrongAnswers).setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) view.findViewById(R.id.flytCorrectAnswers).getLayoutParams();
		view.findViewById(R.id.flytCorrectAnswers).setLayoutParams(params);

		// Both lists are read from the arguments and must be present, since their sizes are used
		// below without null checks.
		this.correctAnswerNumbers = getArguments().getIntegerArrayList("correctAnswerNumbers");
		this.wrongAnswerNumbers = getArguments().getIntegerArrayList("wrongAnswerNumbers");

		ImageView ivImlec1 = (ImageView) view.findViewById(R.id.ivImlec1);
		ivImlec1.setVisibility(View.VISIBLE);

		FrameLayout flytWrongAnswers = (FrameLayout) view.findViewById(R.id.flytWrongAnswers);
		flytWrongAnswers.setOnClickListener(this);

		FrameLayout flytCorrectAnswers = (FrameLayout) view.findViewById(R.id.flytCorrectAnswers);
		flytCorrectAnswers.setOnClickListener(this);

		// The wrong-answer list is shown first; the second adapter argument is the total question
		// count, correct plus wrong.
		SlidingMenuQuestionsReviewAdapter wrongAnswersAdapter = new SlidingMenuQuestionsReviewAdapter(getActivity(), this.wrongAnswerNumbers, this.correctAnswerNumbers.size()
				+ this.wrongAnswerNumbers.size());

		final ListView lvSlidingMenuQuestions = (ListView) view.findViewById(R.id.lvSlidingMenuQuestionsReview);
		lvSlidingMenuQuestions.setAdapter(wrongAnswersAdapter);

		lvSlidingMenuQuestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				TextView tvSlidingTabsMenuRow = (TextView) view.findViewById(R.id.tvSlidingTabsMenuRow);
				String selectedRowTitle = tvSlidingTabsMenuRow.getText().toString();
				// Reads the question number from the second space-separated word of the row text;
				// a second word of 7 gives index 6. This depends on the adapter's row text format.
				int questionNo = Integer.parseInt(selectedRowTitle.split(" ")[1]) - 1;
				((OnQuestionSelectListener) QuestionsReviewSlidingMenuFragment.this.getActivity()).OnQuestionSelect(questionNo);
				// Stores the tapped row's position in the current list, then redraws the rows.
				QuestionsReviewSlidingMenuFragment.selectedItem = position;
				SlidingMenuQuestionsReviewAdapter adapter = (SlidingMenuQuestionsReviewAdapter) lvSlidingMenuQuestions.getAdapter();
				adapter.notifyDataSetChanged();
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.flytWrongAnswers:
				TextView tvSlidingMenuQuestions = (TextView) this.getView().findViewById(R.id.tvSlidingMenuQuestions);
				tvSlidingMenuQuestions.setText("Yanlış Cevaplar");

				ImageView ivImlec1 = (ImageView) this.getView().findViewById(R.id.ivImlec1);
				ivImlec1.setVisibility(View.VISIBLE);
				ImageView ivImlec2 = (ImageView) this.getView().findViewById(R.id.ivImlec2);
				ivImlec2.setVisibility(View.INVISIBLE);

				ImageView ivWrongAnswers = (ImageView) this.getView().findViewById(R.id.ivWrongAnswers);
				ivWrongAnswers.setImageDrawable(getResources().getDrawable(R.drawable.beyaz_x2x));

				ImageView ivCorrectAnswers = (ImageView) this.getView().findViewById(R.id.ivCorrectAnswers);
				ivCorrectAnswers.setImageDrawable(getResources().getDrawable(R.drawable.sag_menu_tik_aktif));

				// A new adapter replaces the old one, so the list is rebuilt from
				// wrongAnswerNumbers each time the tab is tapped.
				SlidingMenuQuestionsReviewAdapter wrongAnswersAdapter = new SlidingMenuQuestionsReviewAdapter(getActivity(), this.wrongAnswerNumbers, this.correctAnswerNumbers.size()
						+ this.wrongAnswerNumbers.size());
				ListView wrongAnswersLv = (ListView) this.getView().findViewById(R.id.lvSlidingMenuQuestionsReview);
				wrongAnswersLv.setAdapter(wrongAnswersAdapter);
				break;
			case R.id.flytCorrectAnswers:

				TextView tvSlidingMenuQuestions2 = (TextView) this.getView().findViewById(R.id.tvSlidingMenuQuestions);
				tvSlidingMenuQuestions2.setText("Doğru Cevaplar");

				ImageView ivImlec22 = (ImageView) this.getView().findViewById(R.id.ivImlec2);
				ivImlec22.setVisibility(View.VISIBLE);

				ImageView ivImlec11 = (ImageView) this.getView().findViewById(R.id.ivImlec1);
				ivImlec11.setVisibility(View.INVISIBLE);

				ImageView ivWrongAnswers2 = (ImageView) this.getView().findViewById(R.id.ivWrongAnswers);
				ivWrongAnswers2.setImageDrawable(getResources().getDrawable(R.drawable.beyaz_x2x));

				ImageView ivCorrectAnswers2 = (ImageView) this.getView().findViewById(R.id.ivCorrectAnswers);
				ivCorrectAnswers2.setImageDrawable(getResources().getDrawable(R.drawable.sag_menu_tik_aktif));

				// Uses the same total count as the wrong tab, so only the listed numbers change
				// between tabs.
				SlidingMenuQuestionsReviewAdapter correctAnswersAdapter = new SlidingMenuQuestionsReviewAdapter(getActivity(), this.correctAnswerNumbers, this.correctAnswerNumbers.size()
						+ this.wrongAnswerNumbers.size());
				ListView correctAnswersLv = (ListView) this.getView().findViewById(R.id.lvSlidingMenuQuestionsReview);
				correctAnswersLv.setAdapter(correctAnswersAdapter);
				break;
		}

	}

	@Override
	public void OnQuestionChange(int fromQuestion, int toQuestion) {
		// toQuestion is a 0-based question index from the activity; getView() must already be
		// non-null, so this works only after onCreateView has run.
		selectedItem = toQuestion;
		ListView lvSlidingMenu = (ListView) this.getView().findViewById(R.id.lvSlidingMenuQuestionsReview);
		SlidingMenuQuestionsReviewAdapter adapter = (SlidingMenuQuestionsReviewAdapter) lvSlidingMenu.getAdapter();
		adapter.notifyDataSetChanged();
	}

}
