/*
 * Settings screen built from an XML preference file, with custom action bar styling, a decorative
 * gradient slid behind the content, and listeners for automatic polling and data clearing.
 * onCreate does all the wiring, while the resume, pause and destroy overrides only call through to
 * the superclass. Leaving by the back key or the home icon finishes the activity with a slide
 * animation, and the toggle handler writes AUTOMATIC_POLLING and starts or stops the periodic poll
 * service to match.
 */
package com.melrifen.taskmanagerapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

public class PremiumSettingsActivity extends SherlockPreferenceActivity {

	@SuppressWarnings( "deprecation" )
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		addPreferencesFromResource( R.xml.premium_settings_preferences );
		getSupportActionBar().setTitle( "Settings" );
		getSupportActionBar().setBackgroundDrawable( getResources().getDrawable( R.drawable.actionbar_background_none ) );
		getSupportActionBar().setDisplayShowHomeEnabled( false );
		getSupportActionBar().setDisplayShowTitleEnabled( true );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );

		app = (TaskManagerApplication) getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );

		// get appropriate view for preference activity
		FrameLayout content = (FrameLayout) getWindow().getDecorView().findViewById( android.R.id.content );

		// The gradient holder is 96 dp tall and pulled up by 48 dp, so half of it sits above the
		// content frame; at a density of 2.0 that is 192 px tall with a -96 px top margin.
		View gradient = new View( this );
		RelativeLayout gradientParent = new RelativeLayout( this );
		android.widget.RelativeLayout.LayoutParams parentParams = new android.widget.RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						96,
						getResources().getDisplayMetrics()
						)
				);
		parentParams.topMargin = -(int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				48,
				getResources().getDisplayMetrics()
				);
		gradient.setBackgroundResource( R.drawable.drawable_gradient_top_down );
		gradientParent.addView( gradient, parentParams );
		content.addView( gradientParent, -1000, new TableLayout.LayoutParams( TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT ) );

		// bring every view except the gradient to the front
		for ( int i = 0; i < content.getChildCount(); i++ ) {
			// Only children that are not RelativeLayouts are moved to the front; the gradient
			// holder is a RelativeLayout and is left in place.
			View v = content.getChildAt( i );
			if ( !(v instanceof RelativeLayout) )
				v.bringToFront();
		}

		TaskManagerApplication.checkExtraFeatures();

		// SwitchPreference exists only from API 14, so older devices take the CheckBoxPreference
		// path with a different listener; each cast must match the preference type the XML gives
		// this key on that API level.
		if ( Build.VERSION.SDK_INT < 14 ) {
			((CheckBoxPreference) findPreference( "AUTOMATIC_POLLING" ))
			.setOnPreferenceChangeListener(
					new PeriodicPollIntentListener( this ) );
		}
		else {
			((SwitchPreference) findPreference( "AUTOMATIC_POLLING" ))
			.setOnPreferenceChangeListener( new PeriodicPollToggleListener( this ) );
		}

		findPreference( "DATA_CLEAR_GRAPHS" ).setOnPreferenceClickListener( new DeleteHistoriesClickListener( this ) );
		findPreference( "DATA_CLEAR_ALL" ).setOnPreferenceClickListener( new DeleteAllClickListener( this ) );

		Preference backup = findPreference( "DATA_BACKUP_ALL" );
		backup.setSummary( "Coming Soon..." );
		backup.setEnabled( false );
	}

	TaskManagerApplication app;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// Consumes the back key so the custom exit animation runs instead of the default finish.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			overridePendingTransition( R.anim.slide_out_left, R.anim.slide_in_right );
			return true;
		}
		else return super.onKeyDown( keyCode, event );
	}

	@Override
	public boolean onMenuItemSelected( int featureId, MenuItem item ) {
		// Every item is reported as handled, including ids other than home.
		switch ( item.getItemId() ) {
		case android.R.id.home:
			finish();
			overridePendingTransition( R.anim.slide_out_left, R.anim.slide_in_right );
			break;
		}
		return true;
	}

	/**
	 * The view must be a ToggleButton or the cast fails; the new state is written and committed
	 * synchronously, and the service is started or stopped by its action string.
	 */
	public void onToggleClicked( View view ) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences( this ).edit();
		if ( ((ToggleButton) view).isChecked() ) {
			edit.putBoolean( "AUTOMATIC_POLLING", true );
			startService( new Intent( "com.melrifen.taskmanagerapp.services.PeriodicPoll" ) );
		}
		else {
			edit.putBoolean( "AUTOMATIC_POLLING", false );
			stopService( new Intent( "com.melrifen.taskmanagerapp.services.PeriodicPoll" ) );
		}
		edit.commit();
	}
}
