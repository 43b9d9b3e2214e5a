/*
 * Keeps vocabulary entries in one SQLite table of five text columns, with the word column as the
 * unique key, and converts each row to and from a PoiList. Every method first gets a database from
 * the helper, runs a single insert, query, update or delete, and then maps the result to a
 * PoiList, a list, an array or a count. Reads take columns by position, so the projection order
 * word, info, Turkish words, sentence, equivalents must match the PoiList constructor and setter
 * order. onUpgrade drops and recreates the table, so no rows survive a version change.
 */
package com.sysabex.yds.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sysabex.yds.object.PoiList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Column names shared by the CREATE statement, the ContentValues keys and the query
	 * projections; renaming one here renames it in all of them.
	 */
	private static final String EQUIVALENT_WORDS = "equivalent_words";
	private static final String SENTENCE = "sentence";
	private static final String TURKISH_WORDS = "turkish_words";
	private static final String WORD_INFO = "word_info";
	private static final String WORD = "word";
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;
	// Database word
	private static final String DATABASE_NAME = "DICTIONARY";
	// Vocabularies table name
	private static final String TABLE_VOCABULARIES = "VOCABULARIES";
	
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here is also the order SELECT * returns, which getAllList reads by
		// index 0 to 4.
		String CREATE_VOCABULARIES_TABLE = "CREATE TABLE " + TABLE_VOCABULARIES + "("
				    	 + WORD + " TEXT not null unique,"
				    	 + WORD_INFO + " TEXT,"
				    	 + TURKISH_WORDS + " TEXT,"
				         + SENTENCE + " TEXT,"
				         + EQUIVALENT_WORDS  + " TEXT"
				         + ")";
		db.execSQL(CREATE_VOCABULARIES_TABLE);
	}
	 
	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VOCABULARIES);
		
		// Create tables again
		onCreate(db);
	}
	
	/**
	 * All CRUD(Create, Read, Update, Delete) Operations
	 */
	
	// Adding new word
	public void addWord(PoiList poiList) {
		// The return value of insert is ignored, so a word that already exists breaks the unique
		// constraint and that row is silently not added.
		SQLiteDatabase db = this.getWritableDatabase();
		 ContentValues values = new ContentValues();
	        values.put(WORD, poiList.getWord());
	        values.put(WORD_INFO, poiList.getWordInfo());
	        values.put(TURKISH_WORDS, poiList.getTurkishWords());
	        values.put(SENTENCE, poiList.getSentence());
	        values.put(EQUIVALENT_WORDS, poiList.getEquivalentWords()); // Equivalent Words
	        
	     
	        // Inserting Row
	        db.insert(TABLE_VOCABULARIES, null, values);
	        db.close(); // Closing database connection
	}

    /**
     * One connection serves the whole list and is closed only after the loop. Each insert stands
     * alone, so a duplicate word drops just that entry and the others are still written.
     */
    public void addWords(ArrayList<PoiList> poiList) {
        SQLiteDatabase db = this.getWritableDatabase();

        Iterator<PoiList> iterator = poiList.iterator();

        while (iterator.hasNext()) {
            PoiList entry = iterator.next();
            ContentValues values = new ContentValues();
            values.put(WORD, entry.getWord());
            values.put(WORD_INFO, entry.getWordInfo());
            values.put(TURKISH_WORDS, entry.getTurkishWords());
            values.put(SENTENCE, entry.getSentence());
            values.put(EQUIVALENT_WORDS, entry.getEquivalentWords()); // Equivalent Words


            // Inserting Row
            db.insert(TABLE_VOCABULARIES, null, values);
        }
        db.close(); // Closing database connection
    }

	// Getting single word
     public PoiList getList(String word) {
		// Looks up one exact word through a bound "?" argument; because the word column is unique,
		// at most one row can match.
		SQLiteDatabase db = this.getReadableDatabase();
		 
		Cursor cursor = db.query(TABLE_VOCABULARIES, new String[] { WORD,
				WORD_INFO, TURKISH_WORDS, SENTENCE, EQUIVALENT_WORDS }, WORD + "=?",
				new String[] { word }, null, null, null, null);
		// An empty cursor makes moveToFirst return false, and the method then returns null instead
		// of a PoiList.
		if (!cursor.moveToFirst()) {
			// no such word
			cursor.close();
			db.close();
			return null;
		}
	 
		// Indexes 0 to 4 follow the projection array above, not the table definition.
		PoiList dlist = new PoiList(cursor.getString(0),
				cursor.getString(1) , cursor.getString(2),
				cursor.getString(3), cursor.getString(4));
		// return word
        cursor.close();
        db.close();
		return dlist;
	}
	
	 /**
	  * Prefix search: searched "app" becomes "app%" and matches "apple" or "apply". The query has
	  * no ORDER BY, so when several rows match only the first one the cursor yields is returned. A
	  * % or _ inside searched also acts as a wildcard.
	  */
	 public PoiList getVocabularyByWord(String searched){
	        SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query(TABLE_VOCABULARIES, new String[] { WORD,
                                WORD_INFO, TURKISH_WORDS, SENTENCE, EQUIVALENT_WORDS }, WORD + " LIKE ?",
                        new String[] { searched + "%" }, null, null, null, null);
		if(cursor != null &&  cursor.getCount()>0) {
			cursor.moveToFirst();
		} else {
			// no such word
			cursor.close();
			db.close();
			return null;
		}

		PoiList dlist = new PoiList(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
		cursor.close();
        db.close();
		System.out.println(dlist.getWord());
		System.out.println(searched);
		return dlist;

	}


	// Getting all words
	public List<PoiList> getAllList() {
		// Builds each PoiList through its setters from the SELECT * columns, in table order.
		List<PoiList> wordList = new ArrayList<PoiList>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_VOCABULARIES;
	 
		SQLiteDatabase db = this.getWritableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        try {
            // On an empty table moveToFirst is false and an empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    PoiList poiList = new PoiList();
                    poiList.setWord(cursor.getString(0));
                    poiList.setWordInfo(cursor.getString(1));
                    poiList.setTurkishWords(cursor.getString(2));
                    poiList.setSentence(cursor.getString(3));
                    poiList.setEquivalentWords(cursor.getString(4));
                    // Adding word to list
                    wordList.add(poiList);
                } while (cursor.moveToNext());
            }
        } finally {
            // Inside finally, so the cursor is closed even if reading a column throws.
            cursor.close();
        }
        db.close();

		// return word list
		return wordList;
	}


    // Getting all words as plain strings
    public String[] getAllWords() {
		// Returns null, not an empty array, when the table has no rows.
		String[] words = null;
        // Select All Query
		String selectQuery = "SELECT WORD FROM " + TABLE_VOCABULARIES;
	 
		SQLiteDatabase db = this.getWritableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to the array
        try {
            if (cursor.moveToFirst()) {
                // The array is sized from the row count before the loop; with 3 rows it has length
                // 3 and i fills indexes 0, 1 and 2.
                words = new String[cursor.getCount()];
                int i = 0;

                do {
                    words[i] = cursor.getString(0);
                    ++i;
                } while (cursor.moveToNext());
            }
        } finally {
                cursor.close();
             }
        db.close();

		// return word list
		return words;
	}

	//getCount
	public int getDictionaryCount() {
		// Counts rows by loading every row into a cursor and reading getCount.
		String countQuery = "SELECT  * FROM " + TABLE_VOCABULARIES;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
        cursor.close();
		
		// return count
		return count;
	}
	
	// Updating single word
	public int updateDictionary(PoiList poiList) {
		// Finds the row by poiList's word and rewrites all five columns, including the word with
		// its own value. Returns the number of rows changed: 0 if the word is absent, and never
		// more than 1 because the column is unique.
		SQLiteDatabase db = this.getWritableDatabase();
		 
		ContentValues values = new ContentValues();
        values.put(WORD, poiList.getWord());
        values.put(WORD_INFO, poiList.getWordInfo());
        values.put(TURKISH_WORDS, poiList.getTurkishWords());
        values.put(SENTENCE, poiList.getSentence());
        values.put(EQUIVALENT_WORDS, poiList.getEquivalentWords()); // Equivalent Words
	 
		// updating row
		return db.update(TABLE_VOCABULARIES, values, WORD + " = ?",
				new String[] {poiList.getWord()});
	}
	
	// Deleting single word
	public void deleteDictionary(PoiList poiList) {
		// Only the word of poiList is used to find the row; its other fields play no part.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_VOCABULARIES, WORD + " = ?",
	             new String[] { poiList.getWord()});
		db.close();
	}
}
