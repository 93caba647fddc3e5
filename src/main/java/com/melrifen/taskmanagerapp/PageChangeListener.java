/*
 * Runs when the ViewInfoActivity pager settles on a page. It points the activity's shared position
 * and server fields at that page, and the refresh, share and delete listeners read those fields.
 */
package com.melrifen.taskmanagerapp;

import android.support.v4.view.ViewPager;

import java.util.Date;

/**
 * Keeps the activity's position, server, title and subtitle on the page shown.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	private ViewInfoActivity activity;

	PageChangeListener( ViewInfoActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected( int position ) {
		activity.position = position;
		// Page n shows the application's server at index n.
		activity.server = activity.app.getServerAt( position );
		activity.getSupportActionBar().setTitle( activity.server.getName() );
		// getLastChecked is used as epoch milliseconds, the unit new Date(long) takes, and
		// timeFormat renders it.
		activity.getSupportActionBar().setSubtitle( "Last checked " + activity.timeFormat.format( new Date( activity.server.getLastChecked() ) ) );
	}

	/**
	 * Only the settled page matters, so the scroll callbacks stay empty.
	 */
	@Override
	public void onPageScrolled( int position, float offset, int offsetPixels ) {
	}

	@Override
	public void onPageScrollStateChanged( int state ) {
	}
}
