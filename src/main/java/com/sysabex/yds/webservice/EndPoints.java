/*
 * Builds the address of each web service method by joining the base service path with a method
 * name that ends in "?".
 */
package com.sysabex.yds.webservice;

public class EndPoints {

	/** The service host, set by the system property yds.service.url (tests point it at a local one). */
	private static final String SERVICES = System.getProperty("yds.service.url", "https://ws.example")
			+ "/SYSABEX_KAMU_YDS/Services/";

	/**
	 * The trailing "?" lets WebServiceGet add its encoded query straight after it, giving for
	 * example "...GetMsisdn?p=...". The POST clients send to the same URL with the parameter in
	 * the body.
	 */
	public static String GET_MSISDN = SERVICES + "GetMsisdn?";
	public static String GET_TESTS = SERVICES + "GetTests?";
	public static String GET_QUESTIONS = SERVICES + "GetQuestions?";
	public static String GET_USER = SERVICES + "GetUser?";
	public static String GET_USER_TEST_RESULTS = SERVICES + "GetUserTestResults?";
	public static String INSERT_TEST_RESULT = SERVICES + "InsertTestResult?";
	public static String GET_WORD_GAME_QUESTIONS = SERVICES + "GetWordGameQuestions?";
	public static String INSERT_WORD_GAME_QUESTION_RESULT = SERVICES + "InsertWordGameQuestionResult?";
	public static String INSERT_WORD_GAME_QUESTION_RESULT_FOR_COMPETITION = SERVICES + "InsertWordGameQuestionResultForCompetition?";
	public static String GET_USER_WORD_GAME_STAT = SERVICES + "GetUserWordGameStat?";
	public static String REGISTER_USER = SERVICES + "RegisterUser?";
	public static String UPDATE_USER = SERVICES + "UpdateUser?";
	public static String GENERATE_USER_TEST = SERVICES + "GenerateUserTest?";
	public static String DELETE_USER_TESTS = SERVICES + "DeleteUserTest?";
	public static String DELETE_USER_STATS = SERVICES + "ResetUserStat?";
	/**
	 * Like the others, this is computed once during class initialisation, so changing the system
	 * property afterwards has no effect.
	 */
	public static String SYSABEX_SIFRE_AUTH_TOKEN = SERVICES + "SysabexSifreAuthToken?";
	public static String GET_VOCABULARIES = SERVICES + "GetVocabularies?";
	public static String GET_LEADERBOARD_WEEK_TOP_LIST = SERVICES + "GetLeaderBoardWeekTopList?";
    public static String GET_LEADERBOARD_ALL_TOP_LIST = SERVICES + "GetLeaderBoardAllTopList?";

}
