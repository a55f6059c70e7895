/*
 * Callback interface that receives the whole parsed language list in one call.
 */
package com.alnorel.wordfindlib;

import java.util.ArrayList;

public interface LanguageCallback
{
	public void onLanguagesLoaded(ArrayList<Language> languages);
}
