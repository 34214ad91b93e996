/*
 * Stand-in for com.srx.widget.PullCallback (a pull-to-load widget library not served by any
 * registry), written from the app's call sites: what a PullToLoadView asks of the list it loads.
 */
package com.srx.widget;

public interface PullCallback {

    /** The user pulled down, or initLoad ran: load the first page again. */
    void onRefresh();

    /** The list was scrolled to its last item: load the next page. */
    void onLoadMore();

    /** True while a page is loading; no further page is asked for then. */
    boolean isLoading();

    /** True when there is no further page to ask for. */
    boolean hasLoadedAllItems();
}
