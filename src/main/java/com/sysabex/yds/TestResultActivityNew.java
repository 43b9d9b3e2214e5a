/*
 * Shows the outcome of a finished test. onCreate loads the saved result JSON from shared
 * preferences under the test id, shows the correct and wrong counts, the elapsed time and a
 * percentage score, and groups the per-question results by category into statistics that
 * setUserStatistics draws on up to six progress bars. The review and start-over buttons open other
 * screens with the same test id and name. Analytics screen tracking starts in onCreate and the
 * visit is closed in onDestroy.
 */
package com.sysabex.yds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sysabex.yds.object.Category;
import com.sysabex.yds.object.InsertTestResult;
import com.sysabex.yds.object.QuestionResult;
import com.sysabex.yds.object.Test;
import com.sysabex.yds.object.UserStatistic;
import com.sysabex.yds.util.AlertDialogMG;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TestResultActivityNew extends BaseActivity {

    private ArrayList<Test> tests;
    EightDigitsClient eightDigitsClient;
    /**
     * Replaced in onCreate by the intent extra, which may be null; the start-over handler checks
     * for null before comparing.
     */
    private String testType = "null";
    /**
     * Filled in onCreate with every parsed question result, in the order of the saved array.
     */
    ArrayList<QuestionResult> questionResultList;
    QuestionResult questionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_result_activity);

        testType = getIntent().getStringExtra("test_type");
        
        eightDigitsClient = EightDigitsClient.getInstance();
		if(eightDigitsClient != null){
			eightDigitsClient.newScreen("TestSonuclariSayfasi", "/testsonuclarisayfasi");
		}
        
        final TextView tvTotalPoint 	= (TextView) findViewById(R.id.tvTotalPoint);                          //total point
        
        ((TextView)getSupportActionBar().getCustomView().findViewById(R.id.tvActionbar)).setText(this.getString(R.string.label_result_page));
        
        final String testId 			= getIntent().getStringExtra("testId");
        final String testName 			= getIntent().getStringExtra("testName");
        
        questionResultList				= new ArrayList<QuestionResult>();

        // A missing key yields "", which shows the error dialog and skips the rest of the setup,
        // including both button handlers.
        String test = GlobalData.SHARED_PREF.getString(testId, "");
        if(test.equals(""))
        {
        	AlertDialogMG.showMessageAndFinishActivity(this, "Hata!", "Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
        }
        else
        {
            Gson gson 						                                              =   new Gson();
            InsertTestResult completedTest                                                =   gson.fromJson(test, InsertTestResult.class);
            // Multiplying by 10 gives milliseconds, so the stored value counts tens of
            // milliseconds. Example: 9350 becomes 93500 ms, giving minute 1 and second (93500 -
            // 60000) / 1000 = 33.
            long spentTime 								=   completedTest.getSpentTime()*10L;  
	        
	    	// The cast applies to spentTime before the division, so this is integer division and
	    	// truncates to whole minutes; seconds are likewise truncated.
	    	int minute 									=	(int) spentTime/60000;		    	
	    	int second 									=	(int) (spentTime - (60000*minute))/1000;
	    	
            int totalCorrect 							=   completedTest.getTotal_correct_answer();
            int totalWrong 								=   completedTest.getTotal_wrong_answer();
	    	int totalQuestion 							=   completedTest.getTotal_question();
	    	
	    	// A null or empty array skips the per-category statistics, so the six stat bars keep
	    	// their layout state, but the totals below are still shown.
	    	JsonArray questionResultJA 					= 	completedTest.getQuestionResult();
	    	
	    	if(questionResultJA != null){
	    		
	    		if(questionResultJA.size() > 0){
	    		
	    		JsonArray j 								= 	new JsonArray();
				JsonObject json 							= 	null;

				// Keyed by the category id string; each question adds to its category's counters,
				// and a new UserStatistic is created the first time an id is seen.
				HashMap<String, UserStatistic> map 			= 	new HashMap<String, UserStatistic>();
				UserStatistic userStatistic 				= 	null;
				String cId 									= 	"";
				
				// group the answers by category
		    	for(int i=0;i<questionResultJA.size();i++){
		    		
		    		questionResult							= 	gson.fromJson(questionResultJA.get(i), QuestionResult.class);
		    		
		    		cId 									=	questionResult.getCategory_id();
		    		
		    		if(map.containsKey(cId)){
						
		    			userStatistic 						=	map.get(cId);
						
					}else{
						
						userStatistic						=	new UserStatistic();
						
						// The category id must be a numeric string, otherwise parseInt throws
						// NumberFormatException and onCreate fails.
						userStatistic.setCategoryId(Integer.parseInt(cId));
						
					}
		    		
		    		// Results other than CORRECT, WRONG and EMPTY add to no counter; a null result
		    		// string throws NullPointerException here.
		    		if(questionResult.getQuestion_answer_result().equals("CORRECT")){
						userStatistic.setTotalCorrectAnswer(userStatistic.getTotalCorrectAnswer()+1);
					}else if(questionResult.getQuestion_answer_result().equals("WRONG")){
						userStatistic.setTotalWrongAnswer(userStatistic.getTotalWrongAnswer()+1);
					}else if(questionResult.getQuestion_answer_result().equals("EMPTY")){
						userStatistic.setTotalEmptyAnswer(userStatistic.getTotalEmptyAnswer()+1);
					}
		    		
		    		// Recomputed after every question, so the total always equals correct + wrong
		    		// + empty. For example, 2 correct, 1 wrong and 0 empty gives 3.
		    		userStatistic.setTotalQuestion(userStatistic.getTotalCorrectAnswer()+userStatistic.getTotalEmptyAnswer()+userStatistic.getTotalWrongAnswer());
					
		    		questionResultList.add(questionResult);
                    map.put(cId, userStatistic);
    				
		    	}
		    	
		    	// HashMap has no defined iteration order, so the slot each category lands in does
		    	// not follow the order in which the questions appeared.
		    	Collection<UserStatistic> entries 	= 	map.values();
				
				j 									= 	new JsonArray();
				
				for (UserStatistic entry : entries) {
					
					json							= 	new JsonObject(); 
													
					// id, total_point and total_test_time are not set in this method, so they
					// carry whatever the UserStatistic object holds.
					json.addProperty("id", 							entry.getId());
					json.addProperty("category_id", 				entry.getCategoryId());
					json.addProperty("total_correct_answer", 		entry.getTotalCorrectAnswer());
					json.addProperty("total_empty_answer", 			entry.getTotalEmptyAnswer());
					json.addProperty("total_point", 				entry.getTotalPoint());
					json.addProperty("total_question", 				entry.getTotalQuestion());
					json.addProperty("total_test_time", 			entry.getTotalTestTime());
					json.addProperty("total_wrong_answer", 			entry.getTotalWrongAnswer());
					
					j.add(json);
					
				}
				
				// Only reached with a non-empty array, which setUserStatistics relies on when it
				// reads element 0.
				setUserStatistics(j);
	    		
	    	}
	    	}

	    	((TextView) findViewById(R.id.tvWordGameResultTrueCount)).setText(Integer.toString(totalCorrect));
	    	((TextView) findViewById(R.id.tvWordGameResultFalseCount)).setText(Integer.toString(totalWrong));
	    	((TextView) findViewById(R.id.tvWordGameResultAverageTime)).setText(Integer.toString(minute)+" dk  "+Integer.toString(second)+" sn");
	    	double doubleCorrectNumber 					=	(double)totalCorrect;
	    	double totalQuestionNumber 					=	(double)totalQuestion;
	    	// Percentage of correct answers out of total_question, rounded to the nearest whole
	    	// number. Example: 7 of 9 gives 77.78, shown as 78. When both values are 0 the
	    	// division gives NaN and Math.round returns 0.
	    	double doublePoint 							=	(doubleCorrectNumber/totalQuestionNumber)*100.0d;
	    	int intPoint 								=	(int)Math.round(doublePoint);	    	
	    	tvTotalPoint.setText(intPoint+" Puan");
    	
   		((TextView) findViewById(R.id.tvHomeTarget)).setText(Integer.toString(GlobalData.TARGET_SCORE)+" Puan");

        ((LinearLayout) findViewById(R.id.llytTestResultReview)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                intent	= 	new Intent(TestResultActivityNew.this, QuestionsReviewActivity2.class);
                intent.putExtra("testId", testId);
                intent.putExtra("testName", testName);
                // setFlags replaces any flags already on the intent, and addFlags then adds
                // CLEAR_TOP to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        ((LinearLayout) findViewById(R.id.llytTestResultStartOver)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // A missing test type or "subject" restarts through SubjectQuestionsActivity; any
                // other value uses RealQuestionsActivity. The extras here use the test_id and
                // test_name keys, not the keys of the review intent.
                if (testType == null)
                    intent	= 	new Intent(TestResultActivityNew.this, SubjectQuestionsActivity.class);
                else if(testType.equals("subject"))
                    intent 	= 	new Intent(TestResultActivityNew.this, SubjectQuestionsActivity.class);
                else
                    intent 	= 	new Intent(TestResultActivityNew.this, RealQuestionsActivity.class);
                intent.putExtra("test_id", testId);
                intent.putExtra("tag", "untouched");
                intent.putExtra("test_name", testName);
                startActivity(intent);
                // Finishing removes this result screen, so going back does not return to the old
                // result.
                finish();
            }
        });

        }
	     
	    }
    
	    @Override
	    protected void onResume() {
	        super.onResume();
	    }
    	    
	    
	    /**
	     * Entries 0 to 4 each get their own bar and label with their category name, and entries
	     * from index 5 on are summed into the sixth slot. Each bar's max is the question count and
	     * its progress the correct count. The secondary progress of all six bars is set to the
	     * target score first.
	     */
	    private void setUserStatistics(JsonArray userStatistics){
	    	
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setSecondaryProgress(GlobalData.TARGET_SCORE);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setSecondaryProgress(GlobalData.TARGET_SCORE);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setSecondaryProgress(GlobalData.TARGET_SCORE);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setSecondaryProgress(GlobalData.TARGET_SCORE);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setSecondaryProgress(GlobalData.TARGET_SCORE);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setSecondaryProgress(GlobalData.TARGET_SCORE);
	    	
	    	Gson	gson					 	=	new Gson();

	    	
	    	JsonArray categoryList 	=	GlobalData.CATEGORY_LIST; 
	    	
	    	if(userStatistics != null)
	    	{
	    	UserStatistic compat 		= 	gson.fromJson(userStatistics.get(0), UserStatistic.class);
	    	
	    	int totalCorrectCount 		=	compat.getTotalCorrectAnswer();
	    	int totalQuestionCount 		=	compat.getTotalQuestion();
	    	
	    	// Category ids act as 1-based positions in the global category list, so id 3 reads
	    	// element 2; an id of 0 or one past the list size throws.
	    	Category category 			=	gson.fromJson(categoryList.get(compat.getCategoryId()-1), Category.class);
	    	
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setMax(totalQuestionCount);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setProgress(totalCorrectCount);
	    	((TextView) findViewById(R.id.tvSubjectTestsStat1)).setText(category.getCategoryName()+"\n" + Integer.toString(totalCorrectCount)+"/"+Integer.toString(totalQuestionCount)+" Doğru");

	    	
	    	// size()-1>=1 means at least two entries; each following block needs one more.
	    	if(userStatistics.size()-1>=1){
	    	
	    	compat 						= 	gson.fromJson(userStatistics.get(1), UserStatistic.class);
	    	
	    	totalCorrectCount 			=	compat.getTotalCorrectAnswer();
	    	totalQuestionCount 			=	compat.getTotalQuestion();
		    	
	    	category 					=	gson.fromJson(categoryList.get(compat.getCategoryId()-1), Category.class);
	    	
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setMax(totalQuestionCount);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setProgress(totalCorrectCount);
	    	((TextView) findViewById(R.id.tvSubjectTestsStat2)).setText(category.getCategoryName()+"\n" + Integer.toString(totalCorrectCount)+"/"+Integer.toString(totalQuestionCount)+" Doğru");

	    	
	    	}
	    	if(userStatistics.size()-1>=2){
	    	
	    	compat 						= 	gson.fromJson(userStatistics.get(2), UserStatistic.class);
	    	
	    	totalCorrectCount 			=	compat.getTotalCorrectAnswer();
	    	totalQuestionCount 			=	compat.getTotalQuestion();
		    	
	    	category 					=	gson.fromJson(categoryList.get(compat.getCategoryId()-1), Category.class);

	    	((TextView) findViewById(R.id.tvSubjectTestsStat3)).setText(category.getCategoryName()+"\n" +Integer.toString(totalCorrectCount)+"/"+Integer.toString(totalQuestionCount)+" Doğru");
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setMax(totalQuestionCount);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setProgress(totalCorrectCount);
	    	
	    	}
	    	if(userStatistics.size()-1>=3){
	    	
	    	compat 						= 	gson.fromJson(userStatistics.get(3), UserStatistic.class);
	    	
	    	totalCorrectCount 			=	compat.getTotalCorrectAnswer();
	    	totalQuestionCount 			=	compat.getTotalQuestion();
		    	
	    	category 					=	gson.fromJson(categoryList.get(compat.getCategoryId()-1), Category.class);
	    	
	    	((TextView) findViewById(R.id.tvSubjectTestsStat4)).setText(category.getCategoryName()+"\n"+Integer.toString(totalCorrectCount)+"/"+Integer.toString(totalQuestionCount)+" Doğru");
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setMax(totalQuestionCount);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setProgress(totalCorrectCount);
	    	
	    	}
	    	if(userStatistics.size()-1>=4){
	    	
	    	compat 						= 	gson.fromJson(userStatistics.get(4), UserStatistic.class);
	    	
	    	totalCorrectCount 			=	compat.getTotalCorrectAnswer();
	    	totalQuestionCount 			=	compat.getTotalQuestion();
		    	
	    	category 					=	gson.fromJson(categoryList.get(compat.getCategoryId()-1), Category.class);
	    	
	    	((TextView) findViewById(R.id.tvSubjectTestsStat5)).setText(category.getCategoryName()+"\n" + Integer.toString(totalCorrectCount)+"/"+Integer.toString(totalQuestionCount)+" Doğru");
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setMax(totalQuestionCount);
	    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setProgress(totalCorrectCount);
	    	
	    	}
	    	
	    	// all remaining categories are summed up under "other topics"
	    	totalCorrectCount 			=	0;
	    	totalQuestionCount 			=	0;
	    	
	    	// The label and bar are rewritten on each pass, so after the loop slot 6 shows the
	    	// running total; for example, 2/4 and 1/3 give 3/7. With five or fewer entries the
	    	// loop never runs and slot 6 keeps its layout state.
	    	for(int i=5;i<userStatistics.size();i++){
	    		
		    	compat 					= 	gson.fromJson(userStatistics.get(i), UserStatistic.class);
		    	
		    	totalCorrectCount 		+=	compat.getTotalCorrectAnswer();
		    	totalQuestionCount 		+=	compat.getTotalQuestion();
		    	
		    	((TextView) findViewById(R.id.tvSubjectTestsStat6)).setText("DİĞER KONULAR" +"\n" + Integer.toString(totalCorrectCount)+"/"+Integer.toString(totalQuestionCount)+" Doğru");
		    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setMax(totalQuestionCount);
		    	((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setProgress(totalCorrectCount);
		    	
	    	}
	    	
	    	
	    	}
	    	
	    }
	    	    
	    @Override
	    protected void onDestroy() {
	    	// Closes the analytics visit for the screen registered in onCreate.
	    	if(eightDigitsClient != null){
				eightDigitsClient.endVisit();
			}
	    	super.onDestroy();  
	    }
	    
	    
    }
