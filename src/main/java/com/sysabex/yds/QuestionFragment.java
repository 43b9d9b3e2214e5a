/*
 * Shows one five-option multiple-choice question and records the user's pick in the shared
 * GlobalData.userResults, keyed by the question's index, as an Answer marked CORRECT, WRONG or
 * EMPTY. The host activity is told of every pick or clear and calls back into this fragment to
 * pause or finish the test. Both paths build one JSON summary from all stored answers and the
 * elapsed time. Pausing saves it to shared preferences and lists the test as uncompleted.
 * Finishing posts it to the web service and, once the reply parses, saves it, moves the test to
 * the completed list and opens the result screen.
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

public class QuestionFragment extends SherlockFragment implements View.OnClickListener, OnMarkTestAsUncompletedClickListener, OnFinishTestClickListener
{
	/**
	 * Used as the shared-preferences key and as the prefix of the "_currentItem" and "_point"
	 * keys; it must parse as an int because the JSON builder calls Integer.parseInt on it.
	 */
	private String testId;
	private String testName;
	private Question question;

	/**
	 * Zero-based index of this question, used as the key into GlobalData.userResults and shown one
	 * higher, e.g. 0 shows "SORU 1".
	 */
	private int mNum;

	/**
	 * The letter currently marked: A to E, "X" after the user clears a pick, or null when nothing
	 * is stored; onClick compares against it to decide between picking and clearing.
	 */
	private String questionAnswer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// All four values must be in the arguments bundle before the fragment is created; the
		// question travels as a Serializable.
		testId = getArguments().getString("testId");
		testName = getArguments().getString("testName");
		question = (Question) getArguments().getSerializable("question");
		mNum = getArguments().getInt("mNum");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @SuppressWarnings("exports") ViewGroup container, @SuppressWarnings("exports") Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.questions_fragment, container, false);
		// Reset on each new view so the marking below comes only from the stored answer.
		questionAnswer = null;
		((LinearLayout) rootView.findViewById(R.id.llOptionA)).setOnClickListener(this);
		((LinearLayout) rootView.findViewById(R.id.llOptionB)).setOnClickListener(this);
		((LinearLayout) rootView.findViewById(R.id.llOptionC)).setOnClickListener(this);
		((LinearLayout) rootView.findViewById(R.id.llOptionD)).setOnClickListener(this);
		((LinearLayout) rootView.findViewById(R.id.llOptionE)).setOnClickListener(this);

		((TextView) rootView.findViewById(R.id.tvQuestionNo)).setText("SORU " + (mNum + 1));

		// Line breaks become spaces, e.g. "Which\nword" shows as "Which word".
		String questionWithoutNewlines = question.getQuestionText().replaceAll("\n", " ");

		((TextView) rootView.findViewById(R.id.tvQuestion)).setText(questionWithoutNewlines);

		// option a
		if (question.getQuestionOptionA().startsWith(" "))
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionA)).setText(question.getQuestionOptionA().replaceFirst(" ", ""));
		}
		else
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionA)).setText(question.getQuestionOptionA());
		}

		// option b
		if (question.getQuestionOptionB().startsWith(" "))
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionB)).setText(question.getQuestionOptionB().replaceFirst(" ", ""));
		}
		else
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionB)).setText(question.getQuestionOptionB());
		}

		// option c
		if (question.getQuestionOptionC().startsWith(" "))
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionC)).setText(question.getQuestionOptionC().replaceFirst(" ", ""));
		}
		else
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionC)).setText(question.getQuestionOptionC());
		}

		// option d
		if (question.getQuestionOptionD().startsWith(" "))
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionD)).setText(question.getQuestionOptionD().replaceFirst(" ", ""));
		}
		else
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionD)).setText(question.getQuestionOptionD());
		}

		// option e
		if (question.getQuestionOptionE().startsWith(" "))
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionE)).setText(question.getQuestionOptionE().replaceFirst(" ", ""));
		}
		else
		{
			((TextView) rootView.findViewById(R.id.tvQuestionOptionE)).setText(question.getQuestionOptionE());
		}

		// Looks up an answer stored earlier by onClick for this index so the view shows that pick
		// again.
		Answer answerToQuestion = null;

		if (GlobalData.userResults != null)
		{
			answerToQuestion = GlobalData.userResults.get(mNum);
		}
		else
		{
			// The activity is closed with an error message, but the view is still built and
			// returned with no option marked.
			AlertDialogMG.showMessageAndFinishActivity(getActivity(), "Hata!", "Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
		}

		// A stored "X" matches none of the branches, so no badge is marked and questionAnswer
		// stays null.
		if (answerToQuestion != null && answerToQuestion.getQuestionAnswer() != null)
		{
			// Setting questionAnswer along with the badge makes the next tap on this option clear
			// it instead of picking it again.
			if (answerToQuestion.getQuestionAnswer().equals("E"))
			{
				((TextView) rootView.findViewById(R.id.tvE)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "E";
			}
			else if (answerToQuestion.getQuestionAnswer().equals("A"))
			{
				((TextView) rootView.findViewById(R.id.tvA)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "A";
			}
			else if (answerToQuestion.getQuestionAnswer().equals("B"))
			{
				((TextView) rootView.findViewById(R.id.tvB)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "B";
			}
			else if (answerToQuestion.getQuestionAnswer().equals("C"))
			{
				((TextView) rootView.findViewById(R.id.tvC)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "C";
			}
			else if (answerToQuestion.getQuestionAnswer().equals("D"))
			{
				((TextView) rootView.findViewById(R.id.tvD)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));
				questionAnswer = "D";
			}
		}

		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		// A fresh Answer is built on every tap and at the end replaces whatever was stored for
		// this index.
		Answer answer = new Answer();
		// Each case either marks the tapped letter's badge and clears the other four, or, when it
		// was already the pick, unmarks it.
		switch (v.getId())
		{
			case R.id.llOptionA:
				// Tapping another option picks it; tapping the current pick, also one restored
				// from a stored answer, clears the answer to "X".
				if (!"A".equals(questionAnswer))
				{
					((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(getResources().getDrawable(R.drawable.soru_isaretleme2x));

					((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);

					questionAnswer = "A";
					v.setTag("selected");
				}
				else
				{
					((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
					
					questionAnswer = "X";
					answer.setQuestionAnswerResult("EMPTY");
					v.setTag("notSelected");
				}
				break;
			case R.id.llOptionB:
				if (!"B".equals(questionAnswer))
				{
					((TextView) getView().findViewById(R.id.tvB)).setBackgroundResource(R.drawable.soru_isaretleme2x);

					((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);

					questionAnswer = "B";
					v.setTag("selected");
				}
				else
				{
					((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
					
					v.setTag("notSelected");
					questionAnswer = "X";
					answer.setQuestionAnswerResult("EMPTY");
				}
				break;
			case R.id.llOptionC:
				if (!"C".equals(questionAnswer))
				{

					((TextView) getView().findViewById(R.id.tvC)).setBackgroundResource(R.drawable.soru_isaretleme2x);
					((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);
					questionAnswer = "C";
					v.setTag("selected");
				}
				else
				{
					questionAnswer = "X";
					answer.setQuestionAnswerResult("EMPTY");
					((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
					v.setTag("notSelected");
				}
				break;
			case R.id.llOptionD:
				if (!"D".equals(questionAnswer))
				{
					((TextView) getView().findViewById(R.id.tvD)).setBackgroundResource(R.drawable.soru_isaretleme2x);
					((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);

					questionAnswer = "D";
					v.setTag("selected");
				}
				else
				{
					((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
					v.setTag("notSelected");
					questionAnswer = "X";
					answer.setQuestionAnswerResult("EMPTY");
				}
				break;

			case R.id.llOptionE:
				if (!"E".equals(questionAnswer))
				{
					((TextView) getView().findViewById(R.id.tvE)).setBackgroundResource(R.drawable.soru_isaretleme2x);
					((TextView) getView().findViewById(R.id.tvA)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvC)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvD)).setBackgroundDrawable(null);
					((TextView) getView().findViewById(R.id.tvB)).setBackgroundDrawable(null);

					questionAnswer = "E";
					v.setTag("selected");
				}
				else
				{
					questionAnswer = "X";
					answer.setQuestionAnswerResult("EMPTY");
					((TextView) getView().findViewById(R.id.tvE)).setBackgroundDrawable(null);
					v.setTag("notSelected");
				}
				break;
			default:
				break;
		}

		// The host activity must implement both listener interfaces, or the cast throws; e.g.
		// clearing the pick on question index 3 calls OnQuestionUnselect(3).
		if (questionAnswer.equals("X"))
		{
			((OnQuestionUnselectListener) getActivity()).OnQuestionUnselect(mNum);
		}
		else
		{
			((OnQuestionSelectListener) getActivity()).OnQuestionSelect(mNum);
		}

		// The result comes from comparing the pick with the question's key, e.g. key "C": pick "C"
		// gives CORRECT, pick "A" gives WRONG.
		answer.setQuestionAnswer(questionAnswer);
		// an unselected answer keeps its EMPTY result
		if (questionAnswer.equals("X"))
		{
			answer.setQuestionAnswerResult("EMPTY");
		}
		else if (questionAnswer.equals(question.getQuestionAnswer()))
		{
			answer.setQuestionAnswerResult("CORRECT");
		}
		else
		{
			answer.setQuestionAnswerResult("WRONG");
		}
		// The ids are copied so each stored Answer carries everything it needs when serialized
		// into the result JSON.
		answer.setQuestionId(question.getQuestionId());
		answer.setCategoryId(question.getCategoryId());
		// Overwrites any earlier answer at this index.
		GlobalData.userResults.put(mNum, answer);
	}

	@Override
	public void onMarkTestAsUncompletedClick(long ellapsedMillis)
	{
		// Same summary the finish path sends, built here with the time passed in by the host.
		JsonObject jsonObjInsertTestResult = generateJsonObjectFromUserResults(ellapsedMillis);

		// The summary and this fragment's index are written synchronously with commit before the
		// activity closes.
		GlobalData.SHARED_PREF_EDITOR.putString(testId, jsonObjInsertTestResult.toString());
		GlobalData.SHARED_PREF_EDITOR.putInt(testId + "_currentItem", mNum);
		GlobalData.SHARED_PREF_EDITOR.commit();

		// The test id is added only once; the list is then written back through the setter.
		ArrayList<String> uncompletedTests = ((GlobalData)getActivity().getApplication()).getUncompletedTests();
		if (!uncompletedTests.contains(testId))
		{
			uncompletedTests.add(testId);
		}
		((GlobalData)getActivity().getApplication()).setUncompletedTests(uncompletedTests);
		
		getActivity().finish();
	}

	private JsonObject generateJsonObjectFromUserResults(long elapsedMillis)
	{
		// Totals are counted from the stored results, e.g. CORRECT, WRONG, EMPTY, CORRECT gives 2
		// correct, 1 wrong, 1 empty, 4 total.
		InsertTestResult insertTestResult = new InsertTestResult();
		insertTestResult.setSpentTime(elapsedMillis);
		insertTestResult.setTestId(Integer.parseInt(testId));

		int emptyCount = 0;
		int correctCount = 0;
		int wrongCount = 0;
		// Reads keys 0 through size-1, so every index must hold an Answer with a non-null result;
		// a result other than the three strings adds to no count.
		for (int i = 0; i < GlobalData.userResults.size(); i++)
		{
			if (GlobalData.userResults.get(i).getQuestionAnswerResult().equals("EMPTY"))
			{
				emptyCount++;
			}
			else if (GlobalData.userResults.get(i).getQuestionAnswerResult().equals("CORRECT"))
			{
				correctCount++;
			}
			else if (GlobalData.userResults.get(i).getQuestionAnswerResult().equals("WRONG"))
			{
				wrongCount++;
			}
		}

		insertTestResult.setTotalCorrectAnswer(correctCount);
		insertTestResult.setTotalEmptyAnswer(emptyCount);
		insertTestResult.setTotalWrongAnswer(wrongCount);
		// The total is the sum of the three counts, so it can be lower than the number of stored
		// answers.
		insertTestResult.setTotalQuestion(correctCount + wrongCount + emptyCount);
		
		// The correct count is saved as the test's point each time the summary is built, on pause
		// as well as on finish.
		GlobalData.SHARED_PREF_EDITOR.putInt(testId + "_point", correctCount);
		GlobalData.SHARED_PREF_EDITOR.commit();

		insertTestResult.setUserId(GlobalData.USER_ID);

		Gson gson = new Gson();
		JsonArray jsonArrQuestionsResults = new JsonArray();

		// When the current test's question list is present, each Answer's category id is replaced
		// by the "category_id" of the element at the same index before it is serialized.
		for (int i = 0; i < GlobalData.userResults.size(); i++)
		{
			Answer answer = GlobalData.userResults.get(i);
			if(GlobalData.currentTestQuestions != null) {
				answer.setCategoryId(((JsonObject) GlobalData.currentTestQuestions.get(i)).get("category_id").getAsString());
			}
			jsonArrQuestionsResults.add(gson.toJsonTree(GlobalData.userResults.get(i)));
		}
		insertTestResult.setQuestionResult(jsonArrQuestionsResults);

		// Gson renders the whole object to a string, which is parsed back so callers receive a
		// JsonObject tree.
		JsonParser parser = new JsonParser();
		JsonElement tradeElement = parser.parse(gson.toJson(insertTestResult));
		JsonObject jsonObjInsertTestResult = tradeElement.getAsJsonObject();
		return jsonObjInsertTestResult;
	}

	@Override
	public void onFinishTestClick(long timeWhenPaused)
	{
		// loading progress
		final ProgressDialog progress = new ProgressDialog(getActivity());
		// The dialog stays up until the success callback dismisses it.
		progress.setMessage(getString(R.string.please_wait_progress));
		progress.show();

		// put data to json string
		final JsonObject jsonObjInsertTestResult = generateJsonObjectFromUserResults(timeWhenPaused);

		// webservice call for finish test
		WebService wsInsertTestResult = new WebService(EndPoints.INSERT_TEST_RESULT)
		{
			// Runs with the response body after the web service call reports success.
			@Override
			public void success(String result)
			{
				// Dismisses only a dialog that is still showing.
				if (progress.isShowing())
				{
					progress.dismiss();
				}

				Gson gson = new Gson();
				// Gson returns null for a null or empty body; then nothing more happens and the
				// test screen stays open.
				ResultOfInsertion resultOfInsertion = gson.fromJson(result, ResultOfInsertion.class);

				if (resultOfInsertion != null)
				{
					// The finished summary replaces any paused one saved under the same key.
					GlobalData.SHARED_PREF_EDITOR.putString(testId, jsonObjInsertTestResult.toString());
					GlobalData.SHARED_PREF_EDITOR.commit();

					// The test id moves lists: added to completed if absent, removed from
					// uncompleted if present.
					ArrayList<String> completedTests = ((GlobalData)QuestionFragment.this.getActivity().getApplication()).getCompletedTests();
					if (!completedTests.contains(testId))
					{
						completedTests.add(testId);
					}
					((GlobalData)QuestionFragment.this.getActivity().getApplication()).setCompletedTests(completedTests);
					
					ArrayList<String> unCompletedTests = ((GlobalData)QuestionFragment.this.getActivity().getApplication()).getUncompletedTests();
					
					if (unCompletedTests.contains(testId))
					{
						// remove takes the String here, so it removes the id by equality, not by
						// index.
						unCompletedTests.remove(testId);
						((GlobalData)QuestionFragment.this.getActivity().getApplication()).setUncompletedTests(unCompletedTests);
					}
					
					
					
					// The result screen gets the test id and name, then the host activity is
					// finished so it leaves the back stack.
					Intent testResultIntent = new Intent(QuestionFragment.this.getActivity(), TestResultActivityNew.class);
					testResultIntent.putExtra("testId", testId);
					testResultIntent.putExtra("testName", testName);
					// The result screen reads "test_type" to start a real test over as a real test.
					testResultIntent.putExtra("test_type", "real");
					QuestionFragment.this.startActivity(testResultIntent);
					QuestionFragment.this.getActivity().finish();
				}
			}
		};

		// send data to webservice for finish test and get response
		wsInsertTestResult.callWebService(jsonObjInsertTestResult.toString());
	}

}
