/*
 * Builds a sliding-menu panel that lists question numbers and lets the user jump between questions
 * or finish the test. Two header frames switch the list between all questions and the
 * empty-question list passed in the arguments. Each tab gets a fresh SlidingMenuQuestionsAdapter.
 * Row taps and the host's select, unselect and change callbacks all update the static selectedItem
 * and then refresh whichever adapter is current. The host activity must implement
 * OnQuestionChangeListener and OnSlidingMenuFinishTestClickListener, because both are reached by
 * casting getActivity().
 */
package com.sysabex.yds;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.sysabex.yds.adapter.SlidingMenuQuestionsAdapter;
import com.sysabex.yds.listener.OnQuestionChangeListener;
import com.sysabex.yds.listener.OnQuestionSelectListener;
import com.sysabex.yds.listener.OnQuestionUnselectListener;
import com.sysabex.yds.listener.OnSlidingMenuFinishTestClickListener;

import java.util.ArrayList;

public class QuestionsSlidingMenuFragment extends SherlockFragment implements
		View.OnClickListener,OnQuestionSelectListener,OnQuestionUnselectListener,OnQuestionChangeListener{

	/**
	 * Holds 1-based question numbers, so questionCount 3 gives [1, 2, 3].
	 */
	private ArrayList<Integer> allQuestionNumbers;
	/**
	 * Also 1-based, and the same list object is handed to the empty-questions adapter, so edits
	 * made by the select and unselect callbacks show up after a refresh.
	 */
	private ArrayList<Integer> emptyQuestionNumbers;
	/**
	 * Static, so one value is shared by every instance and reset in each onCreate.
	 */
	public static int selectedItem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Arguments must exist. A missing key makes getInt return 0 and leaves the list empty.
		int questionCount = getArguments().getInt("questionCount");
		allQuestionNumbers = new ArrayList<Integer>();
		for (int i = 0; i < questionCount; i++) {
			// Index i always equals the current size here, so this appends.
			allQuestionNumbers.add(i, i + 1);
		}

		selectedItem = 0; // Seçili eleman listede ilk sıraya ayarlandı.

		/*
		 * Argümanlar ile gönderilen boş soruların listesini alıyoruz
		 */
		emptyQuestionNumbers = getArguments().getIntegerArrayList("emptyQuestionNumbers");

		super.onCreate(savedInstanceState);
	}

	// Fragment'ın görünümü oluşturulduğunda çağrılır.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.questions_sliding_menu_fragment, container, false);

		TextView tvSlidingMenuFinishTest = (TextView) view
				.findViewById(R.id.tvSlidingMenuFinishTest);
		tvSlidingMenuFinishTest.setOnClickListener(this);

		// Calculated ActionBar height
		int actionBarHeight = 0;
		// If the theme does not resolve actionBarSize, actionBarHeight stays 0 and the fallback
		// below is used.
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}

		// Set height of FrameLayouts in Sliding Menu header.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
				.findViewById(R.id.flytAllQuestions).getLayoutParams();
		if(actionBarHeight == 0){
			// The fallback is 48 raw pixels, not density-scaled.
			layoutParams.height = 48;
		}else{
			layoutParams.height = actionBarHeight;
		}
		
		view.findViewById(R.id.flytAllQuestions).setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view
				.findViewById(R.id.flytEmptyQuestions).getLayoutParams();
		view.findViewById(R.id.flytEmptyQuestions).setLayoutParams(layoutParams2);

		// The first tab's marker starts visible because the list opens on all questions.
		ImageView imageView = (ImageView) view.findViewById(R.id.ivImlec1);
		imageView.setVisibility(View.VISIBLE);

		FrameLayout flytAllQuestions = (FrameLayout) view.findViewById(R.id.flytAllQuestions);
		FrameLayout flytEmptyQuestions = (FrameLayout) view.findViewById(R.id.flytEmptyQuestions);

		flytAllQuestions.setOnClickListener(this);
		flytEmptyQuestions.setOnClickListener(this);

		/*
		 * Soru listesinde bir satır oluşturacak
		 * ListView Adapteri olusturuldu.
		 */
		SlidingMenuQuestionsAdapter adapter = new SlidingMenuQuestionsAdapter(
				getActivity(), allQuestionNumbers, allQuestionNumbers.size());
		final ListView lvSlidingMenuQuestions = (ListView) view.findViewById(R.id.lvSlidingMenuQuestions);
		lvSlidingMenuQuestions.setAdapter(adapter);
		lvSlidingMenuQuestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The number is read from the row text rather than from position, since in the
				// empty-questions list position does not match the question number. For text "X
				// 5", splittedItems[1] is "5", and the host receives index 4. Text without a space
				// or without a number after it throws.
				TextView tvSlidingTabsMenuRow = (TextView) view.findViewById(R.id.tvSlidingTabsMenuRow);
				String tvSlidingTabsMenuRowText = tvSlidingTabsMenuRow.getText().toString();
				String[] splittedItems = tvSlidingTabsMenuRowText.split(" ");
				int questionNo = Integer.parseInt(splittedItems[1]);
				((OnQuestionChangeListener) getActivity()).OnQuestionChange(0, (questionNo - 1));
				// In the all-questions list, position equals questionNo - 1. In the empty list it
				// does not.
				selectedItem = position;
				SlidingMenuQuestionsAdapter adapter = (SlidingMenuQuestionsAdapter) lvSlidingMenuQuestions
						.getAdapter();
				adapter.notifyDataSetChanged();
			}

		});
		return view;
	}

	// Sliding Menu ögelerine bir işleme olduğunda çalışan metot
	// bu fragment için 3 öğe var
	// Tüm Sorular FrameLayout 'u
	// Boş Sorular FrameLayout 'u
	// Test Bitir TextView 'i
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.flytAllQuestions: {
			TextView tvSlidingMenuQuestions = (TextView) getView().findViewById(R.id.tvSlidingMenuQuestions);
			tvSlidingMenuQuestions.setText("Tüm Sorular");
			((ImageView) getView().findViewById(R.id.ivImlec1)).setVisibility(View.VISIBLE);
			((ImageView) getView().findViewById(R.id.ivImlec2)).setVisibility(View.INVISIBLE);
			// A new adapter is built on every tap, so the list rebuilds from allQuestionNumbers.
			SlidingMenuQuestionsAdapter adapter = new SlidingMenuQuestionsAdapter(
					getActivity(), allQuestionNumbers,
					allQuestionNumbers.size());
			ListView lvQuestion = (ListView) getView().findViewById(R.id.lvSlidingMenuQuestions);
			lvQuestion.setAdapter(adapter);
		}
			break;
		case R.id.flytEmptyQuestions: {
			TextView tvSlidingMenuQuestions = (TextView) getView().findViewById(R.id.tvSlidingMenuQuestions);
			tvSlidingMenuQuestions.setText("Boş Sorular");
			((ImageView) getView().findViewById(R.id.ivImlec2)).setVisibility(View.VISIBLE);
			((ImageView) getView().findViewById(R.id.ivImlec1)).setVisibility(View.INVISIBLE);
			// The total count is passed even though the list holds only the empty numbers.
			SlidingMenuQuestionsAdapter adapter = new SlidingMenuQuestionsAdapter(
					getActivity(), emptyQuestionNumbers,
					allQuestionNumbers.size());
			ListView lvQuestion = (ListView) getView().findViewById(R.id.lvSlidingMenuQuestions);
			lvQuestion.setAdapter(adapter);
		}
			break;
		// This throws ClassCastException if the host does not implement the interface.
		case R.id.tvSlidingMenuFinishTest:
			((OnSlidingMenuFinishTestClickListener) getActivity())
					.onFinishTestClick();
			break;
		default:
			break;
		}
	}
	
	// Sliding menunun fragmentına gönderilen event işleyicisinin
	// listenerlarını burada oluşturuyoruz.
	
	@Override
	public void OnQuestionSelect(int questionNo) {
		// questionNo is 0-based, so questionNo 2 removes the value 3. Boxing with new Integer
		// makes remove(Object) run instead of remove(int index).
		if(emptyQuestionNumbers.contains(questionNo + 1))
				emptyQuestionNumbers.remove(new Integer(questionNo + 1));
		selectedItem = questionNo; //Seçili olan öğeyi değiştiriyoruz.
		// getView() is non-null only between onCreateView and view destruction, so these callbacks
		// must arrive in that window.
		ListView lvSlidingMenu = (ListView) getView().findViewById(R.id.lvSlidingMenuQuestions);
		SlidingMenuQuestionsAdapter adapter = (SlidingMenuQuestionsAdapter) lvSlidingMenu.getAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void OnQuestionChange(int fromQuestion, int toQuestion) {
		// toQuestion is a 0-based index, unlike the list position set by row taps.
		selectedItem = toQuestion; //Seçili olan öğeyi değiştiriyoruz.
		ListView lvSlidingMenu = (ListView) getView().findViewById(R.id.lvSlidingMenuQuestions);
		SlidingMenuQuestionsAdapter adapter = (SlidingMenuQuestionsAdapter) lvSlidingMenu.getAdapter();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void OnQuestionUnselect(int questionNo) {
		// The contains check keeps numbers unique. New entries go to the end, so [2, 5] with
		// questionNo 0 becomes [2, 5, 1].
		if(!emptyQuestionNumbers.contains(questionNo + 1))
			emptyQuestionNumbers.add(new Integer(questionNo + 1));
		selectedItem = questionNo; //Seçili olan öğeyi değiştiriyoruz.
		ListView lvSlidingMenu = (ListView) getView().findViewById(R.id.lvSlidingMenuQuestions);
		SlidingMenuQuestionsAdapter adapter = (SlidingMenuQuestionsAdapter) lvSlidingMenu.getAdapter();
		adapter.notifyDataSetChanged();
	}
}
