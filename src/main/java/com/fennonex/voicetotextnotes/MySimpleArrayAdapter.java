/*
 * Renders each note string as one row of the custom_row_view_status_green layout, with the text in
 * text1. getView inflates a new row on every call and fills it from the array given to the
 * constructor, indexed by position.
 */
package com.fennonex.voicetotextnotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MySimpleArrayAdapter extends ArrayAdapter<String> 
{
	private final Context context;
	/**
	 * Kept so that getView reads the same array handed to the superclass.
	 */
	private final String[] valuesName;

	public MySimpleArrayAdapter(Context context, String[] valuesName) 
	{
		super(context, R.layout.custom_row_view_status_green, valuesName);
		this.context = context;
		this.valuesName = valuesName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.custom_row_view_status_green, parent, false);
		
		TextView textViewName = (TextView) rowView.findViewById(R.id.text1); 
		textViewName.setText(valuesName[position]);

		return rowView;
	}
}
