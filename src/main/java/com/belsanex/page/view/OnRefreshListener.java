/*
 * Two no-argument callbacks, one for loading new data and one for loading more.
 */
package com.belsanex.page.view;

public interface OnRefreshListener {

    void onLoadNew();


    void onLoadMore();
 


}
