package com.sysabex.yds.webservice;

public class EndPoints {

	public static String GET_MSISDN = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetMsisdn?";
	public static String GET_TESTS = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetTests?";
	public static String GET_QUESTIONS = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetQuestions?";
	public static String GET_USER = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetUser?";
	public static String GET_USER_TEST_RESULTS = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetUserTestResults?";
	public static String INSERT_TEST_RESULT = "http://ws.example/SYSABEX_KAMU_YDS/Services/InsertTestResult?";
	public static String GET_WORD_GAME_QUESTIONS = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetWordGameQuestions?";
	public static String INSERT_WORD_GAME_QUESTION_RESULT = "http://ws.example/SYSABEX_KAMU_YDS/Services/InsertWordGameQuestionResult?";
	public static String INSERT_WORD_GAME_QUESTION_RESULT_FOR_COMPETITION = "http://ws.example/SYSABEX_KAMU_YDS/Services/InsertWordGameQuestionResultForCompetition?";
	public static String GET_USER_WORD_GAME_STAT = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetUserWordGameStat?";
	public static String REGISTER_USER = "http://ws.example/SYSABEX_KAMU_YDS/Services/RegisterUser?";
	public static String UPDATE_USER = "http://ws.example/SYSABEX_KAMU_YDS/Services/UpdateUser?";
	public static String GENERATE_USER_TEST = "http://ws.example/SYSABEX_KAMU_YDS/Services/GenerateUserTest?";
	public static String DELETE_USER_TESTS = "http://ws.example/SYSABEX_KAMU_YDS/Services/DeleteUserTest?";
	public static String DELETE_USER_STATS = "http://ws.example/SYSABEX_KAMU_YDS/Services/ResetUserStat?";
	public static String SYSABEX_SIFRE_AUTH_TOKEN = "http://ws.example/SYSABEX_KAMU_YDS/Services/SysabexSifreAuthToken?";
	public static String GET_VOCABULARIES = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetVocabularies?";
	public static String GET_LEADERBOARD_WEEK_TOP_LIST = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetLeaderBoardWeekTopList?";
    public static String GET_LEADERBOARD_ALL_TOP_LIST = "http://ws.example/SYSABEX_KAMU_YDS/Services/GetLeaderBoardAllTopList?";

}
