package com.belsanex.page.view;

/**
 * Search callbacks: button press, triggered search, and a search being cancelled.
 */
public abstract interface OnSearchListener
{
	void OnSearchButn(String keyword);

			abstract void OnSearch(String keyword);

			void OnStop(String keyword);
}
