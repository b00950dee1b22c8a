/*
 * Turns an AutoCompleteTextView into a search box that shows a clear icon at its right edge while
 * it holds text, and clears the text when that edge is tapped. A TextWatcher drives the rest: a
 * typed newline triggers an immediate search, and when auto search is on, each edit restarts a
 * background countdown that fires a search after three quiet seconds. Searches from either path go
 * through startSearch, which posts the listener call to a Handler made on the constructing thread,
 * so OnSearch runs there. With no listener set, nothing is searched or counted down.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.belsanex.page.R;

/**
 * function:支持自动搜索的EditText；
 */

public class EditTextAuto extends AutoCompleteTextView {
    private OnSearchListener searchListener;
    private Drawable mIconSearchClear;
    /**
     * Width in pixels of the tappable clear area at the right edge: the icon's intrinsic width
     * plus 5, set in init.
     */
    private int deletW = 0;
    private Handler handler;
    private boolean isAutoSearch = false;
    /**
     * The current countdown thread; each edit replaces it, and stopAutoSearCh interrupts it.
     */
    private Thread mthread;
    /**
     * Written by each text change, together with key; the countdown thread reads its own copies,
     * not these fields.
     */
    private int time = 0;
    private String key = "";

    public EditTextAuto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EditTextAuto(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextAuto(Context context) {
        super(context);
        init();
    }

    /**
     * function:给输入框添加输入改变监听事件TextWatcher
     * 给草输入框添加输入/不输入时的图表清楚键TxtSeach_Clear;
     */
    private void init() {
        addTextChangedListener(tbxSearch_TextChanged);
        setOnTouchListener(txtSearch_OnTouch);
        // get the image of the cancle;
        Resources res = getResources();
        mIconSearchClear = res.getDrawable(R.drawable.txt_search_clear);
        // set the default is not show the deleteClealr;
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        //获取到删除键区域
        deletW = getImageW(R.drawable.txt_search_clear) + 5;
        // Created on the thread that builds the view, and used to run listener calls back on that
        // thread.
        handler = new Handler();
    }

    /**
     * function:获取到删除键区域的宽度；
     */
    private int getImageW(int id) {
        Drawable drawable = getResources().getDrawable(id);
        return drawable.getIntrinsicWidth();
    }


    /**
     * function: 给输入框/可支持编辑的输入框添加触摸Touch事件；
     * 当点击到删除键区域时就清除输入框
     */
    private OnTouchListener txtSearch_OnTouch = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int curX = (int) event.getX();
                    // A touch counts as on the icon when its x lies in the last deletW pixels: for
                    // a 400-pixel-wide view and a 40-pixel icon, deletW is 45, so x must exceed
                    // 355. The area is checked even while the icon is hidden, but an empty field
                    // makes the tap do nothing.
                    if (curX > v.getWidth() - deletW) {
                        // Set the text to empty;
                        if (!TextUtils.isEmpty(getText())) {
                            setText("");
                            //  Disable the keyboard pop automaticly by Touch event
                            int cacheInputType = getInputType();
                            // With input type TYPE_NULL, the view's own touch handling runs
                            // without raising the soft keyboard; the saved type is restored right
                            // after, so typing still works.
                            setInputType(InputType.TYPE_NULL);
                            onTouchEvent(event);
                            setInputType(cacheInputType);
                            // Returning true consumes the up event, so it isn't handled a second
                            // time after the manual onTouchEvent call.
                            result = true;
                        }
                    }
                    break;
            }
            return result;
        }
    };


    /**
     * Function: add the listener
     * TextWatcher();
     */
    private TextWatcher tbxSearch_TextChanged = new TextWatcher() {
        // Judge the input textInput is						  null or not null
        private boolean isnull = true;
        // isnull records whether the clear icon is hidden, so the icon is only changed when the
        // text moves between empty and non-empty; beforText is the text before the edit, compared
        // with the new text.
        private String beforText = "";

        /**
         * 文本已输入结束；
         */
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text != null && beforText != null) {
                int beforeLength = beforText.length();
                int length = text.length();
                String added = "";
                if (length > beforeLength) {
                    // Only text added at the end is seen: before "abc" and after "abcd" gives "d";
                    // a shorter or same-length result leaves added empty and addedChar at 0.
                    added = text.substring(beforeLength, length);
                }
                int addedChar = 0;
                if (added.length() > 0) {
                    addedChar = added.charAt(0);
                }
                System.out.println("svalue" + addedChar);
                // listen to the enter key, if displays the enter
                // key,inquires immediately;
                if (addedChar == 10) {
                    s.delete(length - 1, length);
                    startSearch(s.toString());
                } else {
                    if (TextUtils.isEmpty(s)) {
                        if (!isnull) {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            isnull = true;
                        }
                    } else {
                        // Show the DeleteClear imageView of
                        // the EditText
                        // when the textInputBox input text
                        if (isnull) {
                            setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchClear, null);
                            isnull = false;
                        }
                    }
                    System.out.println("afterTextChanged");
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforText = s.toString();
            if (beforText == null) beforText = "";
            // listen to the textinput starts input or ends;
            System.out.println("beforeTextChanged");
        }


        /**
         * 文本发生改变；
         */
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            System.out.println("onTextChanged");
            // Each change stops the running countdown and starts a new thread with its own
            // counter and key, so the search only fires once three one-second ticks pass without
            // another change.
            if (isAutoSearch && s != null && searchListener != null) {
                time = 0;
                key = s.toString();
                // Sends OnStop with the new key and interrupts the previous thread; the interrupt
                // ends its sleep with InterruptedException, so it returns without searching.
                // Typing "a", then "ab" 1.5 seconds later, searches only for "ab", about three
                // seconds after the second edit.
                stopAutoSearCh(key);
                mthread = new Thread() {
                    private int time = 0;
                    private final String key = EditTextAuto.this.key;

                    public void run() {
                        while (time < 3) {
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                return;
                            }
                            time++;
                            if (time == 3) {
                                startSearch(key);
                            }
                        }
                    }
                };
                mthread.start();


            }
        }
    };


    /**
     * Function:start the RunnableRunnable();
     *
     * @param key (搜索关键字)
     */
    private void startSearch(final String key) {
        // Null or empty keys, or a missing listener, are dropped. The post moves the OnSearch call
        // from the countdown thread onto the handler's thread.
        if (searchListener != null && key != null && key.length() > 0) {
            handler.post(new Runnable() {
                public void run() {
                    searchListener.OnSearch(key);
                }
            });
        }
    }

    /**
     * 当搜索中断时调用;
     *
     * @param keyword(搜索关键字);
     */
    public void stopAutoSearCh(final String keyword) {
        // OnStop is sent even when no countdown is running; mthread is only cleared when its
        // thread is still alive.
        if (searchListener != null) {
            searchListener.OnStop(keyword);
        }
        if (mthread != null && mthread.isAlive()) {
            mthread.interrupt();
            mthread = null;
        }
    }


    /**
     * 添加搜索监听事件；
     */
    public void setOnSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void isAuto2Search(boolean auto) {
        // Affects only later edits; a countdown already running still fires unless stopAutoSearCh
        // is called.
        isAutoSearch = auto;
    }

    /**
     * 手动执行一次search函数；
     */
    public void performFiltering() {
        String stext = getText().toString();
        // Filters the adapter's suggestions for the current text as if it had just been typed,
        // with key code 0.
        performFiltering(stext, 0);
    }

}
