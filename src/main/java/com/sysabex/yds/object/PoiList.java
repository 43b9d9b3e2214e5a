/*
 * Holds one vocabulary entry as five strings: word, word_info, turkish_words, sentence and
 * equivalent_words. An entry is built either empty and then filled through setters, or in one call
 * through the five-argument constructor. Getters and setters store and return values unchanged.
 */
package com.sysabex.yds.object;

import java.io.Serializable;

public class PoiList implements Serializable
{
    /**
     * A fixed serialVersionUID keeps earlier serialized entries readable after compatible field
     * changes; changing this number makes old data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4842579643632575617L;

    private String word;

    private String word_info;

    private String turkish_words;

    private String sentence;

    private String equivalent_words;

    /**
     * Leaves every field null, for code that fills entries through setters.
     */
    public PoiList()
    {
    }

    /**
     * Arguments map by position in field order; swapping two Strings still compiles and quietly
     * stores them in the wrong fields.
     */
    public PoiList(String _word,String _word_info,String _turkish_words,String _sentence,String _equivalent_words)
    {
        word = _word;
        word_info = _word_info;
        turkish_words = _turkish_words;
        sentence = _sentence;
        equivalent_words = _equivalent_words;
    }

    public String getWord()
    {
        return word;
    }

    public void setWord(String word)
    {
        this.word = word;
    }

    public String getWordInfo()
    {
        return word_info;
    }

    public void setWordInfo(String word_info)
    {
        this.word_info = word_info;
    }

    public String getTurkishWords()
    {
        return turkish_words;
    }

    public void setTurkishWords(String turkish_words)
    {
        this.turkish_words = turkish_words;
    }

    public String getSentence()
    {
        return sentence;
    }

    public void setSentence(String sentence)
    {
        this.sentence = sentence;
    }

    public String getEquivalentWords()
    {
        return equivalent_words;
    }

    public void setEquivalentWords(String equivalent_words)
    {
        this.equivalent_words = equivalent_words;
    }

}
