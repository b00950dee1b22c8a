/*
 * Builds a horizontal bar from an EditTextAuto and an image button, with their backgrounds taken
 * from the edit_bg and btn_bg styled attributes. Most public methods pass settings straight to the
 * input. setOnSearchListener gives the same listener to the bar and to the input, so the button,
 * the Enter key and auto search all report to it. A button tap with text stops any pending auto
 * search and calls OnSearchButn. Auto search stays off until isAuto2Search(true) is called.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.belsanex.page.R;

/**
 * function:搜索框
 *          支持自动搜索，和手动搜索两种情况；
 *          默认是手动
 */
public class SearchBar extends LinearLayout {
	private OnSearchListener searchListener;
	public EditTextAuto input;
	private ImageView searchButn;
	private Context context;
	private int editBgRes ;
	private int btnBgRes ;
	
	
	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Both resource ids fall back to 0 when the attribute is absent, and they must be read
		// before init, which applies them; the one-argument constructor leaves both at 0.
		TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBar);
		
		editBgRes = typeArray.getResourceId(R.styleable.SearchBar_edit_bg, 0);
		
		btnBgRes = typeArray.getResourceId(R.styleable.SearchBar_btn_bg, 0) ;
		
		typeArray.recycle();
		
		init();
	}


	public SearchBar(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		LayoutParams params = new LayoutParams(	LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.weight = 0.2f;
		params.gravity = Gravity.CENTER; 
		input = new EditTextAuto(context);
		input.setTextColor(Color.BLACK);
		input.setTextSize(16);
		input.setSingleLine();
		input.setLayoutParams(params);
		input.setBackgroundResource(editBgRes);
		
		// Hides the soft keyboard whenever the input loses focus.
		input.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		LayoutParams buttonParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 1;
		buttonParams.gravity = Gravity.CENTER;
		buttonParams.setMargins(5,0, 0, 0);
		searchButn = new ImageView(context);
		searchButn.setImageResource(btnBgRes);
		searchButn.setLayoutParams(buttonParams);	
		searchButn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String s = input.getText().toString();
				// Empty text is ignored. With a listener, the pending countdown is cancelled
				// first, so the button search isn't followed by an auto search.
				if (s != null && s.length() > 0) {
					if ( searchListener !=null	) {
						input.stopAutoSearCh(s);
						searchListener.OnSearchButn(s);
					}else {
						startSearch(s);
					}
				}
			  }
		  });
		
		setOrientation(HORIZONTAL);
		addView(input);
		addView(searchButn);
		
		
        // The bar itself can take focus, so focus can move off the input, which lets the focus
        // listener above hide the keyboard.
        this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}
	
      
    public void openSoftInputWindow() {
    	// The input is made focusable again before the keyboard is requested for it.
    	input.setFocusable(true);
    	input.setFocusableInTouchMode(true);
    	// The keyboard is shown about one second later, on the UI thread.
		input.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) input.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);              
				inputManager.showSoftInput(input, 0);				
			}
		}, 998);   
	}


	private void startSearch(String key) {
		if (searchListener != null && key != null && key.length() > 0) {
			// Cancels any countdown and calls OnSearch directly on the calling thread, without
			// going through the input's handler.
			input.stopAutoSearCh(key);
			searchListener.OnSearch(key);
		}
	}
	
	public  void setOnSearchListener(OnSearchListener searchListener) {
		this.searchListener = searchListener;
		// The input keeps its own reference, which it uses for Enter-key searches, auto searches
		// and OnStop.
		input.setOnSearchListener(searchListener);
	}
	
	public  void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		input.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * 设置是否需要自动搜索；
	 */
	public void isAuto2Search(boolean auto){
		input.isAuto2Search(auto); 
	}
	
	 public void setThreshold(int charNumber) {
		 input.setThreshold(charNumber);
	    }
	 

	 /**
	  * The adapter must be both a ListAdapter and Filterable, as the input's suggestion list
	  * requires.
	  */
	 public <T extends ListAdapter & Filterable> void setAdapter(T adapter) {
		 input.setAdapter(adapter);
	    }

	 public void setHint(String hint){
		 input.setHint(hint);
	 }
	 
	 public void setHintTextColor(int color){
		 input.setHintTextColor(color);
	 }

	 
	 public void performFiltering(){
		 // Refilters the suggestions for the text now in the input.
		 input.performFiltering();
	 }

}
