/*
 * Callbacks for keyword searches: a normal search, a button search and a stop when a pending
 * search is cancelled.
 */
package com.belsanex.page.view;

public interface OnSearchListener
{
	void OnSearchButn(String keyword);

			void OnSearch(String keyword);

			void OnStop(String keyword);
}
