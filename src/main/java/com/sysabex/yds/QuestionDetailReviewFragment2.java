/*
 * Builds the answer pane for one reviewed question from the fragment's arguments, which must hold
 * "mNum" and a serialized Question.
 */
package com.sysabex.yds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sysabex.yds.object.Question;

/**
 * Answer pane of the review screen: the correct option and the detailed answer of the question.
 */
public class QuestionDetailReviewFragment2 extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is not attached to the container here; the fragment manager adds the returned
		// view.
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.question_detail_review_fragment, container, false);

		// mNum counts from 0 and is shown plus one, so mNum 0 reads "SORU 1 CEVAP: ...".
		int mNum = getArguments().getInt("mNum");
		Question question = (Question) getArguments().getSerializable("question");

		((TextView) v.findViewById(R.id.tvAnswerNo)).setText("SORU " + (mNum + 1)
				+ " CEVAP: " + question.getQuestionAnswer());
		((TextView) v.findViewById(R.id.tvDetailedAnswer)).setText(question.getQuestionDetailedAnswer());

		return v;
	}
}
