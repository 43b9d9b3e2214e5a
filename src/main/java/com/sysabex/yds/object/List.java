/*
 * Describes one user's totals: user id, nick, question count, empty, correct and wrong answer
 * counts, total test time as an int, and a score. Each underscore-named getter and setter pair
 * stores and returns its value unchanged, with no checks.
 */
package com.sysabex.yds.object;

/**
 * Because this class is named List, a file in this package that also needs java.util.List must
 * write one of the two with its full package name.
 */
public class List
{
    private int user_id;

    private String nick;

    private int total_question;

    private int total_empty_answer;

    private int total_correct_answer;

    private int total_wrong_answer;

    private int total_test_time;

    /**
     * Kept as a String, not a number, so sorting or summing scores needs a parse first; the value
     * comes back exactly as set.
     */
    private String score;

    public int getUser_id()
    {
        return user_id;
    }

    public void setUser_id(int user_id)
    {
        this.user_id = user_id;
    }

    public String getNick()
    {
        return nick;
    }

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    public int getTotal_question()
    {
        return total_question;
    }

    public void setTotal_question(int total_question)
    {
        this.total_question = total_question;
    }

    public int getTotal_empty_answer()
    {
        return total_empty_answer;
    }

    public void setTotal_empty_answer(int total_empty_answer)
    {
        this.total_empty_answer = total_empty_answer;
    }

    public int getTotal_correct_answer()
    {
        return total_correct_answer;
    }

    public void setTotal_correct_answer(int total_correct_answer)
    {
        this.total_correct_answer = total_correct_answer;
    }

    public int getTotal_wrong_answer()
    {
        return total_wrong_answer;
    }

    public void setTotal_wrong_answer(int total_wrong_answer)
    {
        this.total_wrong_answer = total_wrong_answer;
    }

    public int getTotal_test_time()
    {
        return total_test_time;
    }

    public void setTotal_test_time(int total_test_time)
    {
        this.total_test_time = total_test_time;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }
}
