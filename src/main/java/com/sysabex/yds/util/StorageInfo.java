/*
 * Holds a set of public static string constants, so other code can refer to the same strings by
 * name rather than repeating literals.
 */
package com.sysabex.yds.util;

public class StorageInfo {
	
	/**
	 * The fields are not final, so assigning to any of them changes the value for all later
	 * readers in the process.
	 */
	public static String FOLDER_NAME= "YDSUserInfo"; 
	public static String TARGET_SCORE="TargetScore";
    public static String PUSH_NOTIFICATION_ID="PushNotificationId";
    public static String USER_ID="UserId";
    public static String FROM_DATE="FromDate";
    public static String WORD_GAME_STATISTICS="WordGameStatistics"; 
    public static String WORD_LIST="WordList";
    public static String WORD_GAME_TRUE_COUNT="WordGameTrueCount";
    public static String WORD_GAME_FALSE_COUNT="WordGameFalseCount";
    public static String WORD_GAME_TRUE_QUESTIONS="WordGameTrueQuestions";
    public static String WORD_GAME_FALSE_QUESTIONS="WordGameFalseQuestions";
    public static String WORD_GAME_USER_ANSWERS="WordGameUserAnswers";
    public static String WORD_GAME_TOTAL_TIME="WordGameTotalTime";
    public static String USER_STATS="UserStats";
    public static String CATEGORY_LIST ="CategoryList";
    public static String UNCOMPLETED_TESTS ="UncompletedTests";
    public static String COMPLETED_TESTS ="CompletedTests";
    public static String VERSION_NAME = "VersionName";
    public static String AGREMENTCLICKED = "AgreementClicked";
    public static String UNKNOWN_WORDS = "UnknownWords";
    public static String DATABASE_VERSION = "DatabaseVersion";
    public static String SHOW_NICK_DIALOG = "ShowNickDialog";
    /**
     * Its value is "0", unlike the other fields, whose values copy their own names.
     */
    public static String TOOLTIP_CONTROL = "0";

}
