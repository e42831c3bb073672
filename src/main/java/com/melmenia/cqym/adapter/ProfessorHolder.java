package com.melmenia.cqym.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a professor cell's child views for reuse by recycled cells.
 */
class ProfessorHolder {
	ImageView icon;
	TextView name;
	
	final ProfessorAdapter owner;
	
	ProfessorHolder(ProfessorAdapter adapter){
		this.owner = adapter;
	}
}
