/*
 * Shows one already answered question for review, read-only. It reads mNum, the Question and the
 * user's Answer from the arguments and fills in the question and option texts. It then puts a
 * check icon on the correct letter and highlights the letter the user chose. When the result is
 * WRONG, it puts a cross icon on the chosen letter. The check and the cross use the same ImageView
 * for each letter.
 */
package com.sysabex.yds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.sysabex.yds.object.Answer;
import com.sysabex.yds.object.Question;

public class QuestionReviewFragment2 extends SherlockFragment {
	
	
	/**
	 * Static, so it is shared by every instance. Each onCreateView resets it to null.
	 */
	public static String questionAnswer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.questions_review_fragment, container, false);
		
		questionAnswer = null;

		// The arguments must include a Question with a non-null key and an Answer with non-null
		// answer and result strings, because the equals calls below run on them.
		int mNum = getArguments().getInt("mNum");
		Question question = (Question) getArguments().getSerializable("question");
		Answer answer = (Answer) getArguments().getSerializable("answer");

		((TextView) v.findViewById(R.id.tvQuestionNo)).setText("SORU "
				+ (mNum + 1));
		((TextView) v.findViewById(R.id.tvQuestion)).setText(question.getQuestionText());
		System.out.println(question.getQuestionId());
		((TextView) v.findViewById(R.id.tvQuestionOptionA)).setText(question.getQuestionOptionA());
		((TextView) v.findViewById(R.id.tvQuestionOptionB)).setText(question.getQuestionOptionB());
		((TextView) v.findViewById(R.id.tvQuestionOptionC)).setText(question.getQuestionOptionC());
		((TextView) v.findViewById(R.id.tvQuestionOptionD)).setText(question.getQuestionOptionD());
		((TextView) v.findViewById(R.id.tvQuestionOptionE)).setText(question.getQuestionOptionE());
		
		Gson gson = new Gson();
		
		// The check icon goes on the correct letter's ImageView, which is then made visible.
		if(question.getQuestionAnswer().equals("A")) {
			((ImageView) v.findViewById(R.id.ivA)).setImageDrawable(getResources().getDrawable(R.drawable.yesil_tik2x));
			((ImageView) v.findViewById(R.id.ivA)).setVisibility(View.VISIBLE);
		}else if(question.getQuestionAnswer().equals("B")) {
			((ImageView) v.findViewById(R.id.ivB)).setImageDrawable(getResources().getDrawable(R.drawable.yesil_tik2x));
			((ImageView) v.findViewById(R.id.ivB)).setVisibility(View.VISIBLE);
		}else if(question.getQuestionAnswer().equals("C")) {
			((ImageView) v.findViewById(R.id.ivC)).setImageDrawable(getResources().getDrawable(R.drawable.yesil_tik2x));
			((ImageView) v.findViewById(R.id.ivC)).setVisibility(View.VISIBLE);
		}else if(question.getQuestionAnswer().equals("D")) {
			((ImageView) v.findViewById(R.id.ivD)).setImageDrawable(getResources().getDrawable(R.drawable.yesil_tik2x));
			((ImageView) v.findViewById(R.id.ivD)).setVisibility(View.VISIBLE);
		}else if(question.getQuestionAnswer().equals("E")) {
			((ImageView) v.findViewById(R.id.ivE)).setImageDrawable(getResources().getDrawable(R.drawable.yesil_tik2x));
			((ImageView) v.findViewById(R.id.ivE)).setVisibility(View.VISIBLE);
		}
		
		// The chosen letter is highlighted. A cleared answer ("X") matches no branch, so nothing
		// is highlighted.
		if (answer.getQuestionAnswer().equals("A")) {
			v.findViewById(R.id.tvA).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
		}else if(answer.getQuestionAnswer().equals("B")){
			v.findViewById(R.id.tvB).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
		} else if (answer.getQuestionAnswer().equals("C")) {
			v.findViewById(R.id.tvC).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
		} else if (answer.getQuestionAnswer().equals("D")) {
			v.findViewById(R.id.tvD).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
		} else if (answer.getQuestionAnswer().equals("E")) {
			v.findViewById(R.id.tvE).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
		}  
		
		// On a WRONG answer the cross goes into the chosen letter's ImageView. Example: key C and
		// pick B show a check on C, a cross on B, and a highlight on B. A CORRECT answer shows
		// only the check, on the highlighted letter.
		if (answer.getQuestionAnswerResult().equals("WRONG")){
			if (answer.getQuestionAnswer().equals("A")) {
				
					((ImageView) v.findViewById(R.id.ivA)).setImageDrawable(getResources().getDrawable(R.drawable.kelime_oyun_yanlis_carpi));
					((ImageView) v.findViewById(R.id.ivA)).setVisibility(View.VISIBLE);
				
			}else if (answer.getQuestionAnswer().equals("B")) {
				
				((ImageView) v.findViewById(R.id.ivB)).setImageDrawable(getResources().getDrawable(R.drawable.kelime_oyun_yanlis_carpi));
				((ImageView) v.findViewById(R.id.ivB)).setVisibility(View.VISIBLE);
				
				}
			else if (answer.getQuestionAnswer().equals("C")){
				
				((ImageView) v.findViewById(R.id.ivC)).setImageDrawable(getResources().getDrawable(R.drawable.kelime_oyun_yanlis_carpi));
				((ImageView) v.findViewById(R.id.ivC)).setVisibility(View.VISIBLE);
			}else if (answer.getQuestionAnswer().equals("D")){
				
				((ImageView) v.findViewById(R.id.ivD)).setImageDrawable(getResources().getDrawable(R.drawable.kelime_oyun_yanlis_carpi));
				((ImageView) v.findViewById(R.id.ivD)).setVisibility(View.VISIBLE);
			}else if (answer.getQuestionAnswer().equals("E")){
				
				((ImageView) v.findViewById(R.id.ivE)).setImageDrawable(getResources().getDrawable(R.drawable.kelime_oyun_yanlis_carpi));
				((ImageView) v.findViewById(R.id.ivE)).setVisibility(View.VISIBLE);
			}
		}
		
		// The view is returned with no click listeners, so the options cannot be changed here.
		return v;
	}
	

}
