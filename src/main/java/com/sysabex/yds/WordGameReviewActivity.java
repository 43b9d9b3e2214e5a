/*
 * Shows a read-only review of the word-game questions the user got wrong, one question at a time,
 * with next and previous arrows. onCreate loads the wrong questions and the user's answers as
 * JSON, from the launching intent or else from shared preferences, and decodes them into two
 * lists. refreshQuestion draws the question at questionCounter: it finds the user's answer by
 * question id, marks the chosen option with a cross on a white background and the correct option
 * with a tick on a yellow background. resetAnswerBackgrounds undoes that marking before each
 * redraw, using the layouts and images stored in fields by the previous call.
 */
package com.sysabex.yds;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.object.Answer;
import com.sysabex.yds.object.Question;
import com.sysabex.yds.util.StorageInfo;

import java.util.ArrayList;

public class WordGameReviewActivity extends BaseActivity {

	/**
	 * Wrongly answered questions in display order; questionCounter indexes into this list.
	 */
	private ArrayList<Question> falses;
	/**
	 * User answers, matched to questions by question id rather than by position in the list.
	 */
	private ArrayList<Answer> userAnswers;
	/**
	 * Index of the question on screen, from 0 to falses.size() - 1, moved only by the arrow
	 * listeners.
	 */
	private int questionCounter;
	EightDigitsClient eightDigitsClient;
	/**
	 * The option layouts and image views from the last draw are kept so the next reset can detach
	 * exactly those images.
	 */
	private RelativeLayout rlytUserAnswer;
	private RelativeLayout rlytRealAnswer;
	private ImageView ivBlueTick;
	private ImageView ivCross;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_game_test_activity);

		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
			eightDigitsClient.newScreen("KelimeOyunuYenidenCozmeSayfasi", "/kelimeoyunuyenidencozmesayfasi");
		}

		// Doğru/yanlış alanı bu sayfada gizlenir.
		RelativeLayout rlytTruesAndFalses = (RelativeLayout) findViewById(R.id.rlytTruesAndFalses);
		rlytTruesAndFalses.setVisibility(View.INVISIBLE);

		// Options are disabled because this screen only shows answers and accepts no new choice.
		setAnswersClickable(false);

		Gson gson = new Gson();
		// Yanlış soruların çekilmesi.
		JsonArray falsesJson;
		// An intent extra takes priority; saved preferences are used only when the extra is
		// absent.
		if (getIntent().getStringExtra("falses") != null) {
			falsesJson = gson.fromJson(getIntent().getStringExtra("falses"), JsonArray.class);
		} else {
			falsesJson = gson.fromJson(GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_FALSE_QUESTIONS, ""),
					JsonArray.class);
		}
		// Kullanıcının yanlış cevapları
		JsonArray userAnswersJson;
		if (getIntent().getStringExtra("userAnswers") != null) {
			userAnswersJson = gson.fromJson(getIntent().getStringExtra("userAnswers"), JsonArray.class);
		} else {
			userAnswersJson = gson.fromJson(GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_USER_ANSWERS, ""),
					JsonArray.class);
		}

		falses = new ArrayList<Question>();
		userAnswers = new ArrayList<Answer>();

		// Each JSON element is decoded separately into a Question; answers are decoded the same
		// way below.
		for (int i = 0; i < falsesJson.size(); i++) {
			falses.add(gson.fromJson(falsesJson.get(i), Question.class));
		}

		for (int i = 0; i < userAnswersJson.size(); i++) {
			userAnswers.add(gson.fromJson(userAnswersJson.get(i), Answer.class));
		}

		// Yanlış cevabı verilen ilk sorunun ekrana basılması.
		questionCounter = 0;
		// Draws the first wrong question, so the counter reads 1/n.
		refreshQuestion(questionCounter);

		final ImageView ivNext = (ImageView) findViewById(R.id.iv_word_game_next);
		final ImageView ivPrevious = (ImageView) findViewById(R.id.iv_word_game_previous);

		// Yanlış cevap sayısına göre iv_word_game_next buttonunu kapat veya göster.
		if (falses.size() == 1) {
			ivNext.setVisibility(View.INVISIBLE);
		} else {
			ivNext.setVisibility(View.VISIBLE);
		}

		// İlerle buttonuna listener eklenir.
		ivNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Son soruya gelindiğinde ilerle butonu gizlenir.
				ivPrevious.setVisibility(View.VISIBLE);
				// Example with 3 questions: from 0 the counter becomes 1, which is not 2, so next
				// stays visible; one more tap gives 2 and hides it.
				questionCounter++;
				if (questionCounter == falses.size() - 1) {
					ivNext.setVisibility(View.INVISIBLE);
				}
				refreshQuestion(questionCounter);
			}
		});

		// Geri git buttonuna listener eklenir.
		ivPrevious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivNext.setVisibility(View.VISIBLE);
				// Going back always makes next reachable again; reaching index 0 hides previous.
				questionCounter--;
				if (questionCounter == 0) {
					ivPrevious.setVisibility(View.INVISIBLE);
				}
				refreshQuestion(questionCounter);
			}
		});
	}

	/**
	 * refreshQuestion - Ekranı tazeler ve gelen sorunun diğer sorulardan farklı olan yerlerini yapılandırır.
	 * 
	 * @param questionNo
	 *            sorunun listedeki indisi
	 */
	@SuppressWarnings("deprecation")
	private void refreshQuestion(int questionNo) {

		// This must run before new image views are stored in ivCross and ivBlueTick below, or the
		// old images could no longer be found and removed.
		resetAnswerBackgrounds();

		// Soru sayacı güncellenir.
		TextView tvCount = (TextView) findViewById(R.id.tvActionbar);
		// Shown as 1-based position over total, e.g. index 0 of 3 questions gives "1/3".
		tvCount.setText(Integer.toString(questionNo + 1) + "/" + Integer.toString(falses.size()));

		// Her soruda değişebilecek kelime bu.
		TextView tvQuestionWord = (TextView) findViewById(R.id.tv_word_game_test_question_word);
		// 5 tane cevap için 5 tane textview ve 5 tane de relative layout (arka plan için)
		TextView tvAnswer1 = (TextView) findViewById(R.id.tv_word_game_text_answer_1);
		TextView tvAnswer2 = (TextView) findViewById(R.id.tv_word_game_text_answer_2);
		TextView tvAnswer3 = (TextView) findViewById(R.id.tv_word_game_text_answer_3);
		TextView tvAnswer4 = (TextView) findViewById(R.id.tv_word_game_text_answer_4);
		TextView tvAnswer5 = (TextView) findViewById(R.id.tv_word_game_text_answer_5);
		RelativeLayout rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
		RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
		RelativeLayout rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
		RelativeLayout rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
		RelativeLayout rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);

		// Gönderilen soruyu bul.
		Question question;
		int ind = 0;
		// An index outside the list, including an empty list, makes get throw; the method then
		// returns and leaves the screen unchanged.
		try {
			question = falses.get(questionNo);
		} catch (Exception e) {
			return;
		}

		// Soruyu bulunca verilen cevabı yakalayalım.
		while (question.getQuestionId() != userAnswers.get(ind).getQuestionId()) {
			ind++;
		}
		Answer userResult = userAnswers.get(ind);

		// Soru ve şıklar ekrana yazılır.
		tvQuestionWord.setText(question.getQuestionText());
		tvAnswer1.setText(question.getQuestionOptionA());
		tvAnswer2.setText(question.getQuestionOptionB());
		tvAnswer3.setText(question.getQuestionOptionC());
		tvAnswer4.setText(question.getQuestionOptionD());
		tvAnswer5.setText(question.getQuestionOptionE());

		// Cevapların kullanıcıya çarpı veya tik olarak ekrana basılması.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		ivCross = new ImageView(this);
		ivCross.setPadding(20, 10, 10, 10);
		ivCross.setLayoutParams(lp);
		// Çarpı resmi yükle.
		ivCross.setImageDrawable(getResources().getDrawable(R.drawable.kelime_oyun_yanlis_carpi));

		// Cleared first so that an answer letter outside A to E leaves no layout marked and none
		// to clean up on the next reset.
		rlytUserAnswer = null;

		// Letters A to E map to option layouts 1 to 5; the chosen option gets black text.
		if (userResult.getQuestionAnswer().equals("A")) {
			rlytUserAnswer = rlytAnswer1;
			tvAnswer1.setTextColor(Color.BLACK);
		} else if (userResult.getQuestionAnswer().equals("B")) {
			rlytUserAnswer = rlytAnswer2;
			tvAnswer2.setTextColor(Color.BLACK);
		} else if (userResult.getQuestionAnswer().equals("C")) {
			rlytUserAnswer = rlytAnswer3;
			tvAnswer3.setTextColor(Color.BLACK);
		} else if (userResult.getQuestionAnswer().equals("D")) {
			rlytUserAnswer = rlytAnswer4;
			tvAnswer4.setTextColor(Color.BLACK);
		} else if (userResult.getQuestionAnswer().equals("E")) {
			rlytUserAnswer = rlytAnswer5;
			tvAnswer5.setTextColor(Color.BLACK);
		}

		// The white background and cross are applied only when a letter matched.
		if (rlytUserAnswer != null) {
			rlytUserAnswer.setBackgroundResource(R.drawable.kelime_bilemediklerin_beyaz2x);
			rlytUserAnswer.addView(ivCross);
		}

		// Tik resmi yükle.
		// Doğru cevabın alanına tik atılıyor.
		ivBlueTick = new ImageView(this);
		ivBlueTick.setImageDrawable(getResources().getDrawable(R.drawable.bordo_tik2x));
		ivBlueTick.setPadding(20, 10, 10, 10);
		ivBlueTick.setLayoutParams(lp);

		rlytRealAnswer = null;

		// Same letter mapping for the correct answer. If it equals the user's letter, the yellow
		// background set below replaces the white one and the tick is added beside the cross.
		if (question.getQuestionAnswer().equals("A")) {
			rlytRealAnswer = rlytAnswer1;
			tvAnswer1.setTextColor(Color.BLACK);
		} else if (question.getQuestionAnswer().equals("B")) {
			rlytRealAnswer = rlytAnswer2;
			tvAnswer2.setTextColor(Color.BLACK);
		} else if (question.getQuestionAnswer().equals("C")) {
			rlytRealAnswer = rlytAnswer3;
			tvAnswer3.setTextColor(Color.BLACK);
		} else if (question.getQuestionAnswer().equals("D")) {
			rlytRealAnswer = rlytAnswer4;
			tvAnswer4.setTextColor(Color.BLACK);
		} else if (question.getQuestionAnswer().equals("E")) {
			rlytRealAnswer = rlytAnswer5;
			tvAnswer5.setTextColor(Color.BLACK);
		}

		// Applied after the user's answer so the correct option's background wins when both are
		// the same layout.
		rlytRealAnswer.setBackgroundResource(R.drawable.kelime_bilemediklerin_sari2x);
		rlytRealAnswer.addView(ivBlueTick);
	}

	/**
	 * Restores every option to its default state: the images from the previous draw are removed,
	 * all backgrounds go back to the blue frame and all text colours to white.
	 */
	private void resetAnswerBackgrounds() {

		// These fields are null before the first draw, so nothing is removed then.
		if (rlytUserAnswer != null) {
			rlytUserAnswer.removeView(ivCross);
		}
		if (rlytRealAnswer != null) {
			rlytRealAnswer.removeView(ivBlueTick);
		}

		// 5 tane cevap için 5 tane relative layout (arka plan için)
		RelativeLayout rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
		RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
		RelativeLayout rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
		RelativeLayout rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
		RelativeLayout rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);

		rlytAnswer1.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
		rlytAnswer2.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
		rlytAnswer3.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
		rlytAnswer4.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
		rlytAnswer5.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);

		// 5 tane cevap için 5 tane textview
		TextView tvAnswer1 = (TextView) findViewById(R.id.tv_word_game_text_answer_1);
		TextView tvAnswer2 = (TextView) findViewById(R.id.tv_word_game_text_answer_2);
		TextView tvAnswer3 = (TextView) findViewById(R.id.tv_word_game_text_answer_3);
		TextView tvAnswer4 = (TextView) findViewById(R.id.tv_word_game_text_answer_4);
		TextView tvAnswer5 = (TextView) findViewById(R.id.tv_word_game_text_answer_5);

		// White is the default; refreshQuestion turns only the chosen and correct options black
		// again.
		tvAnswer1.setTextColor(Color.WHITE);
		tvAnswer2.setTextColor(Color.WHITE);
		tvAnswer3.setTextColor(Color.WHITE);
		tvAnswer4.setTextColor(Color.WHITE);
		tvAnswer5.setTextColor(Color.WHITE);
	}

	/**
	 * Enables or disables all five option layouts together.
	 */
	private void setAnswersClickable(boolean clickable) {
		// 5 tane cevap için 5 tane relative layout (arka plan için)
		RelativeLayout rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
		RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
		RelativeLayout rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
		RelativeLayout rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
		RelativeLayout rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);

		rlytAnswer1.setEnabled(clickable);
		rlytAnswer2.setEnabled(clickable);
		rlytAnswer3.setEnabled(clickable);
		rlytAnswer4.setEnabled(clickable);
		rlytAnswer5.setEnabled(clickable);
	}

	@Override
	protected void onDestroy() {
		// Ends the analytics visit begun with newScreen in onCreate, if a client was obtained.
		if (eightDigitsClient != null) {
			eightDigitsClient.endVisit();
		}
		super.onDestroy();
	}
}
