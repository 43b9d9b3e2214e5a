/*
 * Runs a word lookup screen in which an autocomplete box suggests dictionary words from a local
 * database and fills text views with the chosen entry's info, Turkish meanings, sample sentence
 * and equivalents. Before any search can run, onCreate either builds the suggestion adapter from
 * the database at once or first fetches the word list from a web service. The fetched list is
 * imported on a background WordImporter, whose completion then builds the adapter on the main
 * thread. Until that build the adapter field is null, and the search action treats null as "not
 * ready". Back always routes to HomeActivity.
 */
package com.sysabex.yds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.object.PoiList;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.VocabularyList;
import com.sysabex.yds.util.CryptoService;
import com.sysabex.yds.util.DatabaseHandler;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as item-selected listener on the autocomplete box in prepareVocabularyList;
 * only onNothingSelected acts, by hiding the keyboard.
 */
public class DictionaryActivity extends BaseActivity  implements AdapterView.OnItemSelectedListener {

	/**
	 * Null until prepareVocabularyList runs, which happens either in onCreate or after the import;
	 * the search action checks this before any lookup.
	 */
	private ArrayAdapter<String> adapter;
	/**
	 * Rows read at the last adapter build; only their words go into the adapter, and entry details
	 * are read again from the database per lookup.
	 */
	private List<PoiList> vocabularies;
	/**
	 * Built during field initialisation with the activity as context, before onCreate; used both
	 * on the main thread and by the importer's background thread.
	 */
	DatabaseHandler dbDictionaryNew = new DatabaseHandler(this);
	ArrayList<PoiList> poiListArrayList;
	AutoCompleteTextView textView= null;
	TextView tvWordInfo;
	TextView tvTurkish;
	TextView tvSentence;
	TextView tvEquivalent;
	ProgressDialog progress;
	Button SearchButton; 
	Switch tgCntrl;
	/**
	 * An AsyncTask instance can be executed only once, so each activity instance can start at most
	 * one import; a second execute would throw IllegalStateException.
	 */
	private final WordImporter importerTask = new WordImporter();
	private static int  sayac=0;
	private static String aranan;
	private static String aranan_kelime;
	private static String[] words;
	/**
	 * Overwritten by the importer thread for each parsed element, so after an import it holds the
	 * last element parsed.
	 */
	PoiList poiList;
	PoiList vcList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dictionary_activity);

		poiListArrayList = new ArrayList<PoiList>();
		textView = (AutoCompleteTextView) findViewById(R.id.tvWords);
		tvWordInfo = (TextView) findViewById(R.id.tvWordInfo);
		tvTurkish = (TextView) findViewById(R.id.tvTurkishWord);
		tvSentence = (TextView) findViewById(R.id.tvSentence);
		tvEquivalent = (TextView) findViewById(R.id.tvEquivalent);
		tgCntrl = (Switch) findViewById(R.id.togbtnControl);
		
		// The focus and keyboard request is posted to run 100 ms later on the view's queue instead
		// of being called directly in onCreate.
		final InputMethodManager imm = (InputMethodManager)getSystemService(
			      Context.INPUT_METHOD_SERVICE);
				textView.postDelayed(new Runnable() {
			            public void run() {
			            	textView.requestFocus();
			                imm.showSoftInput(textView, 0);
			            }
			      }, 100);
		final ImageView cross=(ImageView)findViewById(R.id.cross);
		// Clears the query and every result view, then reopens the keyboard on the input box.
		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(textView.getText()!=null){
					textView.setText("");
					tvSentence.setText(" ");
					tvEquivalent.setText(" ");
					tvTurkish.setText(" ");
					tvWordInfo.setText(" ");
					TextView tv = (TextView) findViewById(R.id.textName);
					tv.setText(" ");
					TextView tv2 = (TextView) findViewById(R.id.textName2);
					tv2.setText(" ");
					FrameLayout fl= (FrameLayout)findViewById(R.id.frameRl);
					// GONE removes the result frame from the layout, whereas the not-found path of
					// the search action uses INVISIBLE, which keeps its space.
					fl.setVisibility(View.GONE);
				}
				final InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				textView.postDelayed(new Runnable() {
			            public void run() {
			            	textView.requestFocus();
			                imm.showSoftInput(textView, 0);
			            }
			      }, 100);
				
			}
		});
		
		// The dropdown starts 400 px high whatever the switch shows; the switch later toggles
		// between 400 and 0, and 0 keeps the suggestion list collapsed.
		textView.setDropDownHeight(400);
		tgCntrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					textView.setDropDownHeight(400);
				}else{
					textView.setDropDownHeight(0);
				}
			}
		});

		// Shown only after the web request has been sent, and dismissed in onPostExecute or
		// onDestroy.
		progress = new ProgressDialog(this);
		progress.setTitle("Sözlük yükleniyor. Lütfen bekleyiniz. ");

		// The same constant names both the preferences file and the key inside it, and the
		// importer writes the same pair; on a first run nothing is stored, so the default is
		// returned.
		SharedPreferences sharedPreferences = getSharedPreferences(StorageInfo.DATABASE_VERSION, Context.MODE_PRIVATE);
		String sharedDBVer=sharedPreferences.getString(StorageInfo.DATABASE_VERSION, "");
		// On a version mismatch the dictionary is downloaded; otherwise the adapter is built
		// straight from the database. The importer stores the new version once the words are saved.
		if(sharedDBVer.equals(GlobalData.DICTIONARY_VERSION)==false){
			getVocabularyWebService();
		}else{
			prepareVocabularyList();
		}
		LinearLayout linearDic=(LinearLayout)findViewById(R.id.linearDic);
		// Tapping the outer container hides the keyboard.
		linearDic.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputMethodManager = (InputMethodManager) DictionaryActivity.this
		  		.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(DictionaryActivity.this.getCurrentFocus()
		   		.getWindowToken(), 0);
			}
		});
		textView
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the IME search action is consumed; for any other action false is
						// returned and the default handling goes on.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						
							aranan_kelime=textView.getText().toString();
							
							FrameLayout fl= (FrameLayout)findViewById(R.id.frameRl);
							fl.setVisibility(View.VISIBLE);
							InputMethodManager inputMethodManager = (InputMethodManager) DictionaryActivity.this
					  		.getSystemService(Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.hideSoftInputFromWindow(DictionaryActivity.this.getCurrentFocus()
					   		.getWindowToken(), 0);
							
								try{
									if(adapter!=null){
										// An empty adapter means the database had no rows, so no
										// lookup is tried; a non-empty one does not mean the typed
										// text exists, which showSelectedVocabulary handles
										// itself.
										if(adapter.isEmpty()!=true){
											showSelectedVocabulary(aranan_kelime);
											
											// Collapses suggestions after a search even with the
											// switch on; the switch listener fires only on a
											// change, so they stay collapsed until it is toggled.
											textView.setDropDownHeight(0);
											
										}else{
											
											FrameLayout fl2= (FrameLayout)findViewById(R.id.frameRl);
											fl2.setVisibility(View.INVISIBLE);
											
											Toast.makeText(DictionaryActivity.this,
													"Aradığınız kelime bulunamadı.", Toast.LENGTH_LONG)
													.show();
											
											tvSentence.setText(" ");
											tvEquivalent.setText(" ");
											tvTurkish.setText(" ");
											tvWordInfo.setText(" ");
											TextView tv = (TextView) findViewById(R.id.textName);
											tv.setText(" ");
											TextView tv2 = (TextView) findViewById(R.id.textName2);
											tv2.setText(" ");
										}
									}else{
										Toast.makeText(getApplicationContext(),
												 "Sözlük henüz hazır değil lütfen birazdan tekrar deneyiniz!" , Toast.LENGTH_LONG)
												 .show();
									}
																		
								}catch(Exception e){
									Toast.makeText(getApplicationContext(), "Sözlük yüklenirken bir sorun oluştu lütfen tekrar deneyiniz!", Toast.LENGTH_LONG).show();
								}
								handled = true;	
						}
						return handled;
					}
				});

	}

	/**
	 * Builds a WebService whose success callback passes the raw response text to importerTask. The
	 * request body is the JSON object {"user_id": USER_ID}, encrypted by CryptoService before
	 * sending. If encrypt or callWebService throws, only a stack trace is printed. In that case
	 * the progress dialog is never shown and the adapter stays null, so every search reports "not
	 * ready" until the activity is created again.
	 */
	private void getVocabularyWebService() {
		WebService wsGetVocabularies = new WebService(
				EndPoints.GET_VOCABULARIES) {

			@Override
			public void success(String response) {
				importerTask.execute(response);
			}
		};

		try {
			CryptoService cs = new CryptoService();
			JSONObject getTestsRequest = new JSONObject();
			getTestsRequest.put("user_id", GlobalData.USER_ID);
			wsGetVocabularies.callWebService(cs.encrypt(getTestsRequest
					.toString()));

			progress.show();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Reads every row, copies its word into an array in database order and binds an ArrayAdapter
	 * of those strings to the box. Runs on the main thread, from onCreate or from onPostExecute,
	 * and each call replaces the adapter and its listeners.
	 */
	private void prepareVocabularyList() {
		
		Log.d("Reading: ", "Reading all contacts..");
		vocabularies = dbDictionaryNew.getAllList();

		String[] keywords = new String[vocabularies.size()];
		
		int index = 0;
		for (PoiList vc : vocabularies) {			
				keywords[index] = vc.getWord();				
			index++;
		}
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, keywords);

	
		System.out.println("words.length" + keywords.length);
		// Suggestions appear after one typed character.
		textView.setThreshold(1);
		textView.setAdapter(adapter);
		textView.setOnItemSelectedListener(this);
		// Opens the result frame, hides the keyboard and looks up the tapped suggestion.
		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				FrameLayout fl= (FrameLayout)findViewById(R.id.frameRl);
				fl.setVisibility(View.VISIBLE);
				InputMethodManager inputMethodManager = (InputMethodManager) DictionaryActivity.this
		  		.getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(DictionaryActivity.this.getCurrentFocus()
		   		.getWindowToken(), 0);
				// getItemAtPosition reads from the adapter's filtered list, so the position maps
				// to the tapped string, not to an index in vocabularies.
				String selected = (String) arg0.getItemAtPosition(arg2);
				
				showSelectedVocabulary(selected);

			}
		});

	}

	/**
	 * Looks the given text up in the database handler and fills the result views, or clears them
	 * and shows the not-found toast when no row comes back.
	 */
	private void showSelectedVocabulary(String selected) {
		PoiList searched_word = dbDictionaryNew.getVocabularyByWord(selected);

		if (searched_word != null) {			
			tvWordInfo.setText(searched_word.getWordInfo().toString());
			String turkce_kelime = searched_word.getTurkishWords().toString();
			// Puts each comma-joined meaning on its own line: the text "x, y" becomes "x", a line
			// break, then "y".
			turkce_kelime=turkce_kelime.replace(", ", "\n");
			tvTurkish.setText(turkce_kelime);			
			tvSentence.setText(searched_word.getSentence().toString());
			tvEquivalent.setText(searched_word.getEquivalentWords()
					.toString().replace(", ", "\n"));
			// Both header labels repeat the same word info shown in tvWordInfo.
			TextView tv = (TextView) findViewById(R.id.textName);
			tv.setText(searched_word.getWordInfo().toString());			
			TextView tv2 = (TextView) findViewById(R.id.textName2);
			tv2.setText(searched_word.getWordInfo().toString());
			
		} else {
			tvSentence.setText(" ");
			tvEquivalent.setText(" ");
			tvTurkish.setText(" ");
			tvWordInfo.setText(" ");
			TextView tv = (TextView) findViewById(R.id.textName);
			tv.setText(" ");
			TextView tv2 = (TextView) findViewById(R.id.textName2);
			tv2.setText(" ");
			Toast.makeText(DictionaryActivity.this,
					"Aradığınız kelime bulunamadı.", Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Parses the response with Gson into a VocabularyList, converts each array element to a
	 * PoiList and stores them all with addWords, then the dictionary version. With a null response,
	 * an empty list or an exception nothing is stored, but onPostExecute still runs.
	 */
	private class WordImporter extends AsyncTask<String, Void, Void> {
		/**
		 * Set only after the words and the version have both been saved; AsyncTask makes writes in
		 * doInBackground visible to onPostExecute, which picks the toast from it.
		 */
		private boolean stored;

		@Override
		protected Void doInBackground(String... params) {
		
			// The raw response text handed over by the web service's success callback.
			String result = params[0];
			if (result != null) {
				try {
					Gson gson = new Gson();
					VocabularyList vocList = gson.fromJson(result,
							VocabularyList.class);
					// Gson returns null for an empty response text, and then nothing is stored.
					if (vocList == null) {
						ServerError error = gson.fromJson(result, ServerError.class);
						
					} else {

						JsonArray listJA = vocList.getList();
						if (listJA.size() > 0) {
							ArrayList<PoiList> list = new ArrayList<PoiList>();
							for (int i = 0; i < listJA.size(); i++) {

								poiList = gson.fromJson(listJA.get(i),
										PoiList.class);
								list.add(poiList);
							}

						// The version is committed only after addWords returns, so an exception
						// while saving words leaves the old version, and the next creation
						// downloads again.
						dbDictionaryNew.addWords(list);
						SharedPreferences.Editor editor = getSharedPreferences(StorageInfo.DATABASE_VERSION, Context.MODE_PRIVATE).edit();
						editor.putString(StorageInfo.DATABASE_VERSION, GlobalData.DICTIONARY_VERSION);
						editor.commit();
						stored = true;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Runs on the main thread after every import attempt, then rebuilds the adapter from
		 * whatever the database holds. A failed import is told and tried again on the next visit.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog may never have been shown if sending the request failed.
			if (progress.isShowing()) {
				progress.dismiss();
			}
			Toast.makeText(DictionaryActivity.this, stored ? "Sözlük yüklendi."
					: "Sözlük yüklenirken bir sorun oluştu lütfen tekrar deneyiniz!", Toast.LENGTH_LONG).show();
			// Rebuilt even after a failed import, so rows already in the database stay searchable.
			prepareVocabularyList();					
			
			final InputMethodManager imm = (InputMethodManager)getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			textView.postDelayed(new Runnable() {
		            public void run() {
		            	textView.requestFocus();
		                imm.showSoftInput(textView, 0);
		            }
		      }, 100);
			
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
		// Hides the keyboard when the dropdown selection is cleared.
		InputMethodManager inputMethodManager = (InputMethodManager) DictionaryActivity.this
  		.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(DictionaryActivity.this.getCurrentFocus()
	   		.getWindowToken(), 0);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back does not finish this activity directly. CLEAR_TOP finishes
		// the activities above an existing HomeActivity in the task, this one included; with none
		// in the task, a new HomeActivity starts on top.
		Intent i = new Intent(this, HomeActivity.class);
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();			
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window.
		if (progress.isShowing()) {
			progress.dismiss();
		}
		super.onDestroy();
	}

}
