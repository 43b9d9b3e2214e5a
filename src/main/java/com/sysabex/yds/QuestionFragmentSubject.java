/*
 * Shows one question of a subject test, lets the user pick or clear one of five options, and
 * records every pick as an Answer in GlobalData.userResults under the question's index. onCreate
 * reads testId, testName, the Question and mNum from the arguments. onCreateView builds the view
 * and restores any stored pick. onClick updates the highlights, tells the hosting activity whether
 * the question is now answered, and stores the Answer. Both test-level callbacks build one JSON
 * summary from userResults: one saves it locally as an unfinished test and closes the screen, the
 * other posts it and, on a parsed reply, marks the test completed and opens the result screen.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysabex.yds.listener.OnFinishTestClickListener;
import com.sysabex.yds.listener.OnMarkTestAsUncompletedClickListener;
import com.sysabex.yds.listener.OnQuestionSelectListener;
import com.sysabex.yds.listener.OnQuestionUnselectListener;
import com.sysabex.yds.object.Answer;
import com.sysabex.yds.object.InsertTestResult;
import com.sysabex.yds.object.Question;
import com.sysabex.yds.object.ResultOfInsertion;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;

public class QuestionFragmentSubject extends SherlockFragment implements
		View.OnClickListener, OnMarkTestAsUncompletedClickListener,OnFinishTestClickListener {
	
	/**
	 * Zero-based position of this question in the test. It is shown as mNum + 1 (index 0 displays
	 * "SORU 1") and is the key into GlobalData.userResults.
	 */
	private int mNum;
	private Question question;
	private String testId, testName;
	/**
	 * Current pick for this page: null before any pick, "A" to "E" while a letter is chosen, and
	 * "X" after the pick is cleared. onClick compares it with the tapped letter to decide whether
	 * to select or clear.
	 */
	private String questionAnswer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments bundle must carry all four values. testId must also parse as an int,
		// because generateJsonObjectFromUserResults calls Integer.parseInt on it.
		this.testId = getArguments().getString("testId");
		this.testName = getArguments().getString("testName");
		this.question = (Question) getArguments().getSerializable("question");
		this.mNum = getArguments().getInt("mNum");
		
	}
	
	//Subject test
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v;
	
		v = (ViewGroup) inflater.inflate(R.layout.questions_fragment, container,
				false);
		// Reset whenever the view is rebuilt, so the field only holds a letter if the restore step
		// below finds one in userResults.
		questionAnswer = null;				
		
		((LinearLayout)v.findViewById(R.id.llOptionA)).setOnClickListener(this);
		((LinearLayout)v.findViewById(R.id.llOptionB)).setOnClickListener(this);
		((LinearLayout)v.findViewById(R.id.llOptionC)).setOnClickListener(this);
		((LinearLayout)v.findViewById(R.id.llOptionD)).setOnClickListener(this);
		((LinearLayout)v.findViewById(R.id.llOptionE)).setOnClickListener(this);
		
		((TextView) v.findViewById(R.id.tvQuestionNo)).setText("SORU "
				+ (mNum + 1));
		
		// Line breaks in the question text are shown as spaces.
		String questionWithoutNewlines = question.getQuestionText().replaceAll(
				"\n", " ");
		((TextView) v.findViewById(R.id.tvQuestion))
				.setText(questionWithoutNewlines);
				
				//Strip a leading space from option texts.
				if(question.getQuestionOptionA().startsWith(" ")){
					((TextView) v.findViewById(R.id.tvQuestionOptionA))
							.setText(question.getQuestionOptionA().replaceFirst(" ",""));
				}else{
					((TextView) v.findViewById(R.id.tvQuestionOptionA))
							.setText(question.getQuestionOptionA());
				}
				
				// replaceFirst removes only one space, so an option stored as "  go" is shown as "
				// go".
				if(question.getQuestionOptionB().startsWith(" ")){
					((TextView) v.findViewById(R.id.tvQuestionOptionB))
							.setText(question.getQuestionOptionB().replaceFirst(" ",""));
				}else{
					((TextView) v.findViewById(R.id.tvQuestionOptionB))
							.setText(question.getQuestionOptionB());
				}
				
				if(question.getQuestionOptionC().startsWith(" ")){
					((TextView) v.findViewById(R.id.tvQuestionOptionC))
							.setText(question.getQuestionOptionC().replaceFirst(" ",""));
				}else{
					((TextView) v.findViewById(R.id.tvQuestionOptionC))
							.setText(question.getQuestionOptionC());
				}
				
				if(question.getQuestionOptionD().startsWith(" ")){
					((TextView) v.findViewById(R.id.tvQuestionOptionD))
							.setText(question.getQuestionOptionD().replaceFirst(" ",""));
				}else{
					((TextView) v.findViewById(R.id.tvQuestionOptionD))
							.setText(question.getQuestionOptionD());
				}
				
				if(question.getQuestionOptionE().startsWith(" ")){
					((TextView) v.findViewById(R.id.tvQuestionOptionE))
							.setText(question.getQuestionOptionE().replaceFirst(" ",""));
				}else{
					((TextView) v.findViewById(R.id.tvQuestionOptionE))
							.setText(question.getQuestionOptionE());
				}
	
		
		//Restore the previously stored answer for this question.
		Answer answer = null;
		// If userResults is null, an error dialog is shown and the activity is finished. The view
		// is still built and returned, with no pick restored.
		if(GlobalData.userResults != null)
			answer = GlobalData.userResults.get(mNum);
		else
			AlertDialogMG.showMessageAndFinishActivity(getActivity(), "Hata!", "Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
		
		// Restoring also sets questionAnswer, so a later tap on the same letter clears it instead
		// of selecting it again. A stored "X" matches none of the branches, so questionAnswer
		// stays null and nothing is highlighted.
		if (answer!=null && answer.getQuestionAnswer()!=null) {
			if (answer.getQuestionAnswer().equals("E")) {
				((TextView) v.findViewById(R.id.tvE)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "E";
			} else if (answer.getQuestionAnswer().equals("A")) {
				((TextView) v.findViewById(R.id.tvA)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "A";
			} else if (answer.getQuestionAnswer().equals("B")) {
				((TextView) v.findViewById(R.id.tvB)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "B";
			}else if (answer.getQuestionAnswer().equals("C")) {
				((TextView) v.findViewById(R.id.tvC)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "C";
			}else if (answer.getQuestionAnswer().equals("D")) {
				((TextView) v.findViewById(R.id.tvD)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "D";
			}
		}
		
		return v;
	}

	/**
	 * Tapping an option other than the current pick selects it and un-highlights the other four
	 * letters. Tapping the current pick, also one restored from a stored answer, clears it: it
	 * becomes "X" with result EMPTY.
	 */
	@Override
	public void onClick(View v) {
			
		// A new Answer is built on every tap and replaces the stored one for mNum, so nothing from
		// the previous Answer is kept.
		Answer answer = new Answer();		
		
		switch (v.getId()) {
		case R.id.llOptionA:
			if(!"A".equals(questionAnswer)){
				((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);
				questionAnswer = "A";
				v.setTag("selected");
			}else{
				((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
				questionAnswer = "X";
				answer.setQuestionAnswerResult("EMPTY");
				v.setTag("notSelected");
			}			
			break;
		case R.id.llOptionB:
			if(!"B".equals(questionAnswer)){
				((TextView) getView().findViewById(R.id.tvB)).setBackgroundResource(R.drawable.soru_isaretleme2x);
				((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);
				questionAnswer = "B";
				v.setTag("selected");
			}else{
				((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
				v.setTag("notSelected");
				questionAnswer = "X";
				answer.setQuestionAnswerResult("EMPTY");	
			}
			break;
		case R.id.llOptionC:
			if(!"C".equals(questionAnswer)){
				((TextView) getView().findViewById(R.id.tvC)).setBackgroundResource(R.drawable.soru_isaretleme2x);
				((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);
				questionAnswer = "C";
				v.setTag("selected");
			}else{
				questionAnswer = "X";
				answer.setQuestionAnswerResult("EMPTY");
				((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
				v.setTag("notSelected");
			}			
			break;
		case R.id.llOptionD:
			if(!"D".equals(questionAnswer)){
				((TextView) getView().findViewById(R.id.tvD)).setBackgroundResource(R.drawable.soru_isaretleme2x);
				((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);
				questionAnswer = "D";
				v.setTag("selected");
			}else{
				((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
				v.setTag("notSelected");
				questionAnswer = "X";
				answer.setQuestionAnswerResult("EMPTY");	
			}			
			break;
		case R.id.llOptionE:
			if(!"E".equals(questionAnswer)){
				((TextView) getView().findViewById(R.id.tvE)).setBackgroundResource(R.drawable.soru_isaretleme2x);
				((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
				((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
				questionAnswer = "E";
				v.setTag("selected");
			}else{
				questionAnswer = "X";
				answer.setQuestionAnswerResult("EMPTY");
				((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);
				v.setTag("notSelected");
			}		
			break;

		default:
			break;
		}

		// The hosting activity must implement both OnQuestionUnselectListener and
		// OnQuestionSelectListener, or this cast throws ClassCastException.
		if (questionAnswer.equals("X")) {
			((OnQuestionUnselectListener) getActivity()).OnQuestionUnselect(mNum);
		}else{
			((OnQuestionSelectListener) getActivity()).OnQuestionSelect(mNum);
		}
		
		answer.setQuestionAnswer(questionAnswer);
		// How the result is chosen: a letter equal to the key gives CORRECT, and any other letter
		// gives WRONG. "X" keeps the EMPTY set in the clearing branch. Example with key "C":
		// tapping B stores "B"/WRONG, and tapping B again stores "X"/EMPTY.
		if (questionAnswer.equals(question.getQuestionAnswer()))
			answer.setQuestionAnswerResult("CORRECT");
		else if (!questionAnswer.equals("X"))
			answer.setQuestionAnswerResult("WRONG");
		answer.setQuestionId(question.getQuestionId());
		answer.setCategoryId(question.getCategoryId());

		// Overwrites any earlier Answer for this question.
		GlobalData.userResults.put(mNum, answer);

	}
	
	@Override
	public void onMarkTestAsUncompletedClick(long ellapsedMillis) {
		// Saves the test as unfinished so it can be resumed. The JSON summary is stored under
		// testId, and the index of the question on screen is stored under testId + "_currentItem".
		JsonObject jsonObjInsertTestResult = generateJsonObjectFromUserResults(ellapsedMillis);

		/* Test'i yarım olarak işaretle */
		// id'si testId olan test'e yaptığımız bu işlemi kullanıcı daha sonra devam ettirebilmek için kaydediyoruz.
		GlobalData.SHARED_PREF_EDITOR.putString(testId,	
				jsonObjInsertTestResult.toString());
		// id'si testId_currentItem olan test'in hangi sorunun çözülmekte iken işaretlediğimizi kaydediyoruz.
		GlobalData.SHARED_PREF_EDITOR.putInt(testId + "_currentItem", mNum);
		// commit writes the edits synchronously, before the activity is finished below.
		GlobalData.SHARED_PREF_EDITOR.commit();

		// Test açık olduğu sürece sadece bir kez bu işlemi yapmak için.
		ArrayList<String> uncompletedTests = ((GlobalData) getActivity()
				.getApplication()).getUncompletedTests();

		// The check keeps a test id from being listed twice, even if the test is marked unfinished
		// more than once.
		if (!uncompletedTests.contains(testId)) {
			uncompletedTests.add(testId);
		}

		((GlobalData) getActivity().getApplication())
				.setUncompletedTests(uncompletedTests);

		getActivity().finish();
	}
	
	/**
	 * Builds the summary sent to the server or saved locally. Every index from 0 to size() - 1
	 * must hold an Answer with a non-null result string, or the get/equals calls throw.
	 */
	private JsonObject generateJsonObjectFromUserResults(long elapsedMillis){
		// Temel (değişmez) malumatlarını set ediyoruz.
		InsertTestResult insertTestResult = new InsertTestResult();
		insertTestResult.setSpentTime(elapsedMillis);
		insertTestResult.setTestId(Integer.parseInt(testId));

		int totalEmptyAnswer = 0, totalCorrectAnswer = 0, totalWrongAnswer = 0;
		Answer answerTemp;
		for(int i = 0; i < GlobalData.userResults.size(); i++){
			answerTemp = GlobalData.userResults.get(i);
			if(answerTemp.getQuestionAnswerResult().equals("EMPTY")) {
				totalEmptyAnswer++;
			} else if(answerTemp.getQuestionAnswerResult().equals("CORRECT")) {
				totalCorrectAnswer++;
			} else if(answerTemp.getQuestionAnswerResult().equals("WRONG")) {
				totalWrongAnswer++;
			}
		}
		insertTestResult.setTotalCorrectAnswer(totalCorrectAnswer);
		insertTestResult.setTotalEmptyAnswer(totalEmptyAnswer);
		insertTestResult.setTotalWrongAnswer(totalWrongAnswer);
		// The total is the sum of the three counts, so an Answer whose result is none of the three
		// strings is not counted. Example: 3 CORRECT, 1 WRONG and 2 EMPTY give 6.
		insertTestResult.setTotalQuestion(totalCorrectAnswer + totalWrongAnswer + totalEmptyAnswer);

		insertTestResult.setUserId(GlobalData.USER_ID);
		Gson gson = new Gson();

		JsonArray jsonArrQuestionsResults = new JsonArray();
		// Each Answer is turned into a JSON tree with Gson and added in index order, so the array
		// position matches the question index.
		for (int i = 0; i < GlobalData.userResults.size(); i++) {
			jsonArrQuestionsResults.add(gson.toJsonTree(GlobalData.userResults
					.get((Integer) i)));
		}
		insertTestResult.setQuestionResult(jsonArrQuestionsResults);

		JsonParser parser = new JsonParser();
		// Gson serializes the whole object to a string, which is then parsed back to get it as a
		// JsonObject.
		JsonElement tradeElement = parser.parse(gson.toJson(insertTestResult));
		JsonObject jsonObjInsertTestResult = tradeElement.getAsJsonObject();
		return jsonObjInsertTestResult;
	}
	
	/**
	 * Posts the summary as the finished result. The progress dialog stays up until the success
	 * callback dismisses it.
	 */
	@Override
	public void onFinishTestClick(long timeWhenPaused) {
		final ProgressDialog progress = new ProgressDialog(getActivity());
		progress.setMessage(getString(R.string.please_wait_progress));
		progress.show();
		
		final JsonObject jsonObjInsertTestResult = generateJsonObjectFromUserResults(timeWhenPaused);
		
		WebService wsInsertTestResult = new WebService(
				EndPoints.INSERT_TEST_RESULT) {

			@Override
			public void success(String result) {
				// The dialog is dismissed on every success, before the reply is checked.
				if (progress.isShowing())
					progress.dismiss();

				Gson gson = new Gson();
				ResultOfInsertion resultOfInsertion = gson.fromJson(result,
						ResultOfInsertion.class);

				// The next steps happen only if the reply parses to a non-null object. Otherwise
				// the user stays on the question screen with the dialog closed.
				if (resultOfInsertion != null) {
					// Uses the same key as the unfinished save, so the final summary replaces any
					// stored unfinished one. The _currentItem entry is not touched here.
					GlobalData.SHARED_PREF_EDITOR.putString(testId,
							jsonObjInsertTestResult.toString());
					GlobalData.SHARED_PREF_EDITOR.commit();
					ArrayList<String> completedTests = ((GlobalData) getActivity()
							.getApplication()).getCompletedTests();
					if (!completedTests.contains(testId)) {
						completedTests.add(testId);
					}
					((GlobalData) getActivity().getApplication())
							.setCompletedTests(completedTests);

					// Eğer eklemeden soncada test devam ediyorsa, listesinden çıkart.
					ArrayList<String> unCompletedTests = ((GlobalData) getActivity()
							.getApplication()).getUncompletedTests();
					// Because testId is a String, remove(Object) is used, which drops the first
					// matching entry.
					if (unCompletedTests.contains(testId)) {
						unCompletedTests.remove(testId);
						((GlobalData) getActivity().getApplication())
								.setUncompletedTests(unCompletedTests);
					}

					/* Sonuç ekranını oluştur. */
					Intent testResultIntent = new Intent(getActivity(),
							TestResultActivityNew.class);
					// The result screen receives the test id, its name and the type "subject".
					testResultIntent.putExtra("testId", testId);
						testResultIntent.putExtra("testName", testName);
						testResultIntent.putExtra("test_type", "subject");
					startActivity(testResultIntent);
					getActivity().finish();
				}
			}
		};

		// The request body is the summary's JSON string, and success runs later with the server's
		// reply.
		wsInsertTestResult.callWebService(jsonObjInsertTestResult.toString());
	}
}
