/*
 * Runs the settings screen built from an XML resource and keeps each of six list preferences
 * showing its current value as its summary. onCreate looks up the preferences, onResume writes all
 * summaries and registers this activity as a change listener, and onPause unregisters it, so
 * summaries update live only while the screen is in front. Values for angle unit, theme, line
 * color and text color are mapped to localized strings, while decimal points and line width show
 * the raw stored string.
 */
package com.talbebex.digitalanglelevelmeter.onProtractor;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.talbebex.digitalanglelevelmeter.R;

public class ONProtractorPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before the findPreference lookups below, which return null for keys not yet
		// loaded.
		addPreferencesFromResource(R.layout.protractor_preference_layout);
		
		// Keys must match the XML, and each cast assumes a ListPreference under that key.
		this.angleUnitPref = (ListPreference)this.getPreferenceScreen().findPreference("AngleUnitPref");
		this.decimalPointPref = (ListPreference)this.getPreferenceScreen().findPreference("DecimalPointPref");
		this.themePref = (ListPreference)this.getPreferenceScreen().findPreference("ThemePref");
		this.lineColorPref = (ListPreference)this.getPreferenceScreen().findPreference("LineColorPref");
		this.lineWidthPref = (ListPreference)this.getPreferenceScreen().findPreference("LineWidthPref");
		this.textColorPref =  (ListPreference)this.getPreferenceScreen().findPreference("TextColorPref");
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so no callbacks arrive while the screen is
		// paused.
		SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
		sharedPref.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override

	public void onResume() {
		super.onResume();

		// All summaries are recomputed on each resume, which catches changes made while the
		// listener was off. The fallback text appears only when no value is stored.
		this.angleUnitPref.setSummary( getAngleUnitSummary() );
		this.decimalPointPref.setSummary(	this.decimalPointPref.getSharedPreferences().getString("DecimalPointPref", 
				"Set the decimal points for measurement") );
		
		this.themePref.setSummary( getThemeSummary() );
		this.lineColorPref.setSummary( getLineColorSummary() );
		this.lineWidthPref.setSummary(	this.lineWidthPref.getSharedPreferences().getString("LineWidthPref", 
				"Select the line width") );

		this.textColorPref.setSummary( getTextColorSummary() );
				
		
		// Set up a listener whenever a key changes
		SharedPreferences sharedPref = getPreferenceScreen().getSharedPreferences();
		// Registered after the summaries are set, so only later edits trigger
		// onSharedPreferenceChanged.
		sharedPref.registerOnSharedPreferenceChangeListener(this);
		
	}
	public String getAngleUnitSummary() {
		
		// Stored deg and rad become localized names; any other value, including the fallback Angle
		// Unit, is shown as it is.
		String angleUnitSummary = this.angleUnitPref.getSharedPreferences().getString("AngleUnitPref", "Angle Unit");
		if( angleUnitSummary.equals("deg") ) {
			angleUnitSummary = this.getString( R.string.degree_string );
		}
		else if( angleUnitSummary.equals("rad") ){
			angleUnitSummary = this.getString( R.string.radian_string );
		}
		
		return angleUnitSummary;
	}
	
	public String getThemeSummary() {
		
		// Seven stored theme names map to localized strings; an unmatched value or the fallback
		// Theme passes through unchanged.
		String themeSummary = this.themePref.getSharedPreferences().getString("ThemePref", "Theme");
		if( themeSummary.equals("Black") ) {
			themeSummary = this.getString( R.string.black_string );
		}
		else if ( themeSummary.equals("Grey") ) {
			themeSummary = this.getString( R.string.grey_string );
		}
		else if ( themeSummary.equals("White") ) {
			themeSummary = this.getString( R.string.white_string );
		}
		else if( themeSummary.equals("Light Yellow") ) {
			themeSummary = this.getString( R.string.light_yellow_string );
		}
		else if(  themeSummary.equals("Light Green")  ) {
			themeSummary = this.getString( R.string.light_green_string );

		}
		else if(  themeSummary.equals("Light Red")  ) {
			themeSummary = this.getString( R.string.light_red_string );
		}
		else if( themeSummary.equals("Light Blue") ) {
			themeSummary = this.getString( R.string.light_blue_string );
		}
		
		return themeSummary;
	}
	
	public String getLineColorSummary() {
		
		// Six line colors are mapped, with no White branch; unmatched values and the fallback Line
		// Color pass through unchanged.
		String lineColorSummary = this.lineColorPref.getSharedPreferences().getString("LineColorPref", "Line Color");
		if( lineColorSummary.equals("Black") ) {
			lineColorSummary = this.getString( R.string.black_string );
		}
		else if ( lineColorSummary.equals("Grey") ) {
			lineColorSummary = this.getString( R.string.grey_string );
		}
		else if( lineColorSummary.equals("Yellow") ) {
			lineColorSummary = this.getString( R.string.yellow_string );
		}
		else if(  lineColorSummary.equals("Green")  ) {
			lineColorSummary = this.getString( R.string.green_string );
		}
		else if(  lineColorSummary.equals("Red")  ) {
			lineColorSummary = this.getString( R.string.red_string );
		}
		else if( lineColorSummary.equals("Blue") ) {
			lineColorSummary = this.getString( R.string.blue_string );
		}
		
		return lineColorSummary;
	}
	
	public String getTextColorSummary() {
		
		// Seven text colors, White included, are mapped; unmatched values and the fallback Text
		// Color pass through unchanged.
		String textColorSummary = this.textColorPref.getSharedPreferences().getString("TextColorPref", "Text Color");
		if( textColorSummary.equals("Black") ) {
			textColorSummary = this.getString( R.string.black_string );
		}
		else if ( textColorSummary.equals("Grey") ) {
			textColorSummary = this.getString( R.string.grey_string );
		}
		else if ( textColorSummary.equals("White") ) {
			textColorSummary = this.getString( R.string.white_string );
		}
		else if( textColorSummary.equals("Yellow") ) {
			textColorSummary = this.getString( R.string.yellow_string );
		}
		else if(  textColorSummary.equals("Green")  ) {
			textColorSummary = this.getString( R.string.green_string );
		}
		else if(  textColorSummary.equals("Red")  ) {
			textColorSummary = this.getString( R.string.red_string );
		}
		else if( textColorSummary.equals("Blue") ) {
			textColorSummary = this.getString( R.string.blue_string );
		}
		
		return textColorSummary;
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the preference whose key changed is refreshed. A change to AngleUnitPref, for
		// example, updates only angleUnitPref through getAngleUnitSummary, and any key outside the
		// six returns early.
		Preference pref = null;
		if (key.equals("AngleUnitPref")) {
			pref = this.angleUnitPref;
			pref.setSummary( getAngleUnitSummary() );
		}
		else if (key.equals("DecimalPointPref")) {
			pref = this.decimalPointPref;
			pref.setSummary(	this.decimalPointPref.getSharedPreferences().getString("DecimalPointPref", 
			"Set the decimal points for measurement") );
		}
		else if (key.equals("ThemePref")) {
			pref = this.themePref;
			pref.setSummary( getThemeSummary() );
		}
		else if (key.equals("LineColorPref")) {
			pref = this.lineColorPref;
			pref.setSummary( getLineColorSummary() );
		}
		else if (key.equals("LineWidthPref")) {
			pref = this.lineWidthPref;
			pref.setSummary(	this.lineWidthPref.getSharedPreferences().getString("LineWidthPref", 
			"Select the line width") );
		}
		else if (key.equals("TextColorPref")) {
			pref = this.textColorPref;
			pref.setSummary( getTextColorSummary() );
		}
		else {	
			return;
		}
	}
	

	/**
	 * Set in onCreate and used by onResume and the listener, so each key must exist in the
	 * preference XML or those calls hit a null.
	 */
	public ListPreference angleUnitPref;
	public ListPreference decimalPointPref;
	public ListPreference themePref;
	public ListPreference lineColorPref;
	public ListPreference lineWidthPref;
	public ListPreference textColorPref;
}
