package com.fennonex.voicetotextnotes;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends ListActivity
{
	/**
	 * Zero means Save inserts a new row; a nonzero value is the _id of the note loaded into the
	 * message field, which Save updates in place.
	 */
	private long curID  = 0;
	/**
	 * Every query method reuses this one cursor and closes it before the next query opens it
	 * again.
	 */
	private Cursor cursor;
	private TodoDbAdapter dbHelper;
	private SpeechRecognizer sr;
	/**
	 * Holds the long-pressed row's text, then the stored note fetched for it; the delete dialog
	 * reads it after onContextItemSelected has returned.
	 */
	private String menuItemSelected = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dbHelper = new TodoDbAdapter(this);
		dbHelper.open();

		PackageManager pm = getPackageManager();
		// The result only decides whether a warning is shown; the recognizer below is created
		// either way.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() == 0) 
		{
			Toast.makeText(getBaseContext(), "An error has occurred with the Speech Recognizer.", Toast.LENGTH_LONG).show();
		}

		sr = SpeechRecognizer.createSpeechRecognizer(this);   
		// Recognition results arrive through this listener, which hands them to Process_Answer, or
		// restarts listening on an error.
		sr.setRecognitionListener(new listener());
					
		((Button)this.findViewById(R.id.recordButton)).setOnClickListener(onButtonClick);
		((Button)this.findViewById(R.id.saveButton)).setOnClickListener(onButtonClick);
		((Button)this.findViewById(R.id.cancelButton)).setOnClickListener(onButtonClick);
		
		final ListView lv = getListView();		
		lv.setOnItemClickListener(new OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				try
				{
					// The row's text is the lookup key: getCurID finds its _id, and editNote loads
					// that note into the message field. Any exception is swallowed, so a failed
					// lookup leaves the screen unchanged.
					getCurID((String)(lv.getItemAtPosition((int)id)));
					editNote();
				}
				catch(Exception ex)
				{
				}
			}	   
		}); 
				
		registerForContextMenu(lv);
		
		if (IsVoiceSearchInstalled()==false)
		{
			Toast.makeText(getBaseContext(), "Google Voice Search is not installed.", Toast.LENGTH_LONG).show();
		}
		
		// The stored notes are cleaned before UpdateList, so the list shows the stripped texts.
		Clean_Up_Data();
		UpdateList();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater  inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Only the help item does anything, yet every item, known or not, returns true.
	    switch (item.getItemId()) 
	    {
	    	case R.id.help:
	    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    		alertDialogBuilder.setIcon(R.drawable.icon);
	    		alertDialogBuilder.setTitle("VoiceToText Notes");	
	    		alertDialogBuilder
	    			.setMessage("Long-press on a note to bring up the list of options.")
	    			.setCancelable(false)
	    			.setPositiveButton("OK",new DialogInterface.OnClickListener() 
	    			{
	    				public void onClick(DialogInterface dialog,int id) 
	    				{
	    					dialog.cancel();
	    				}
	    			});
	    		AlertDialog alert = alertDialogBuilder.create();
	    		alert.show();
	    		break;	        
	    }
	    return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) 
	{
	    super.onCreateContextMenu(menu, v, menuInfo);	    
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.listmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		boolean returnVal = true;
		
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// The adapter holds Strings, so this is the row's displayed note text.
		menuItemSelected = getListAdapter().getItem(info.position).toString();		
		// The lookups below move curID to the chosen note; the note being edited gets it back after.
		long editedID = curID;
		
		switch (item.getItemId())
		{
			case R.id.text:
				try
				{
					// The note is looked up by its text and re-read from the database, then handed
					// to an SMS compose screen as sms_body.
					getCurID(menuItemSelected); 
					menuItemSelected = getNote(); 
					Intent sendIntent = new Intent(Intent.ACTION_VIEW); 
					sendIntent.putExtra("sms_body", menuItemSelected); 
					sendIntent.setData(Uri.parse("sms:")); 
					startActivity(sendIntent); 
				}
				catch(Exception ex)
				{
					Toast.makeText(getBaseContext(), "An error has occurred while getting the note.", Toast.LENGTH_LONG).show();
				}
				break;
			
			case R.id.email:
				try
				{					
					getCurID(menuItemSelected); 
					menuItemSelected = getNote(); 
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Quick Note");
					emailIntent.setType("text/plain");
					emailIntent.putExtra(Intent.EXTRA_TEXT, menuItemSelected);
					startActivity(emailIntent);
				}
				catch(Exception ex)
				{
					Toast.makeText(getBaseContext(), "An error has occurred while creating the email.", Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.reminder:
				try
				{
					getCurID(menuItemSelected); 
					menuItemSelected = getNote(); 
					// The calendar event starts now and ends one hour later: 60*60*1000 =
					// 3,600,000 ms added to the start time.
					Calendar cal = Calendar.getInstance();
					
					Intent intent = new Intent(Intent.ACTION_EDIT);
					intent.setType("vnd.android.cursor.item/event");
					intent.putExtra("beginTime", cal.getTimeInMillis());
					intent.putExtra("allDay", false);
					intent.putExtra("endTime", cal.getTimeInMillis() + 60*60*1000);
					intent.putExtra("title", menuItemSelected);
					intent.putExtra("description", menuItemSelected);
					startActivity(intent);
				}
				catch(Exception ex)
				{
					Toast.makeText(getBaseContext(), "An error has occurred while creating the reminder.", Toast.LENGTH_LONG).show();
				}
				break;
				
			// The Yes callback runs after this method has already restored curID. It therefore
			// repeats the lookup from menuItemSelected, and deleteNote then sets curID to 0 and
			// clears the message field.
			case R.id.delete:				
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setIcon(R.drawable.icon);
				alertDialogBuilder.setTitle("VoiceToText Notes Pro");	
				alertDialogBuilder
					.setMessage("Are you sure you want to delete this note?")
					.setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id) 
						{
							getCurID(menuItemSelected);
							deleteNote();
						}
					});
					alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id) 
						{
							dialog.cancel();
						}
					});		
				AlertDialog alert = alertDialogBuilder.create();
				alert.show();
				break; 

			default:
				// Menu items not handled here go to the superclass, and its result is returned.
				returnVal = super.onContextItemSelected(item);				
				break;
		}		
		curID = editedID;
		return returnVal;
	}	
		
	private void getCurID(String Note)
	{   
		// Reset first so that when no row matches, curID stays 0, which SaveNote treats as a new
		// note.
		curID = 0;
		// Notes are matched by their full text, so when several notes share a text, the first row
		// the cursor returns wins.
		cursor = dbHelper.fetchTodoByCategory(Note);
		cursor.moveToFirst();
		if (!cursor.isAfterLast())
			curID = cursor.getLong(cursor.getColumnIndex("_id"));										
		cursor.close();
	}
	
	private String getNote()
	{   
		String t = "";

		// Every context action that reads a note also stops any recording and resets the record
		// button through this call.
		cancelSpeechRecognition();
		((Button)findViewById(R.id.recordButton)).setText("Record");
		((Button)findViewById(R.id.recordButton)).setBackgroundResource(R.drawable.button); 	
		
		// Concatenates the "category" value of each row returned for curID; when no row exists,
		// the result is "".
		cursor = dbHelper.fetchTodoByID(curID);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			t = t + (cursor.getString(cursor.getColumnIndex("category")));
			cursor.moveToNext();
		}
		cursor.close();
		return t;
	}

	private void editNote()
	{   
		String t = "";
		
		cancelSpeechRecognition();
		
		((Button)findViewById(R.id.recordButton)).setText("Record");
		((Button)findViewById(R.id.recordButton)).setBackgroundResource(R.drawable.button);
		
		cursor = dbHelper.fetchTodoByID(curID);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			t = t + (cursor.getString(cursor.getColumnIndex("category")));
			cursor.moveToNext();
		}
		cursor.close();
		
		((TextView)findViewById(R.id.message)).setText(t);
	}

	private void deleteNote()
	{  
		// The list is refreshed before the edit state is cleared, so the deleted note disappears
		// at once.
		dbHelper.deleteTodo(curID);
		UpdateList();
		
		curID = 0;
		cancelSpeechRecognition();
		((TextView)findViewById(R.id.message)).setText("");
		((Button)findViewById(R.id.recordButton)).setText("Record");
		((Button)findViewById(R.id.recordButton)).setBackgroundResource(R.drawable.button); 	
	}

	private void SaveNote()
	{   
		String tmp;
		tmp = ((TextView)findViewById(R.id.message)).getText().toString();
	
		// With curID 0 a new row is inserted; otherwise the same row is rewritten. The two other
		// fields are always saved as empty strings.
		if (curID==0)
			dbHelper.createTodo(tmp,"", "");
		else
			dbHelper.updateTodo(curID, tmp, "", "");
		
		cancelSpeechRecognition();
		((TextView)findViewById(R.id.message)).setText("");
		((Button)findViewById(R.id.recordButton)).setText("Record");
		((Button)findViewById(R.id.recordButton)).setBackgroundResource(R.drawable.button);
		
		// Reset so that the next save inserts rather than overwriting the note just saved.
		curID = 0;
	}

	private boolean IsVoiceSearchInstalled()
	{
		List<ApplicationInfo> packages;
    	PackageManager pm;
    	
    	boolean AppFound = false;
    	
    	try
    	{
	    	pm = getPackageManager();
	    	packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
	    	for (ApplicationInfo packageInfo : packages) 
	    	{
	    		// Any installed package whose lowercased name contains "voicesearch" counts as
	    		// found.
	    		if (packageInfo.packageName.toLowerCase().indexOf("voicesearch") >= 0 )
					AppFound = true;    			
	    	}
    	}
    	catch(Exception ex)
    	{
    		Toast.makeText(getBaseContext(), "An error has occurred while checking for Voice Search", Toast.LENGTH_LONG).show();
    	}
    	
    	return AppFound;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
		// The note id and the unsaved text are saved together, so that after recreation Save still
		// targets the same row.
		savedInstanceState.putInt("CurrentID", (int) curID);
		savedInstanceState.putString("CurrentMesage", ((TextView)findViewById(R.id.message)).getText().toString());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		curID = savedInstanceState.getInt("CurrentID");			
		((TextView)findViewById(R.id.message)).setText(savedInstanceState.getString("CurrentMesage"));		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// The label is the recording flag. onPause cancels recognition without changing it, so a
		// label left at "RECORDING" restarts listening here.
		if (((Button)findViewById(R.id.recordButton)).getText().toString().equals("RECORDING"))
			startVoiceRecognitionActivity();
	}
	
 	@Override
	protected void onPause() 
	{
    	// Recognition is cancelled before the activity pauses, so it never listens in the
    	// background.
    	cancelSpeechRecognition();
		super.onPause();
	}

    @Override
    protected void onDestroy() 
    {  
      	dbHelper.close();
    	sr.cancel();
    	if (sr != null)
    		sr.destroy();
        super.onDestroy();
    }       
     
    // Strips a leading newline from stored notes
    private void Clean_Up_Data()
    {
    	try
    	{
    		// Each row whose text starts with '\n' loses exactly one leading newline. For example,
    		// "\nbuy milk" becomes "buy milk", while "\n\nx" becomes "\nx" on this run. Errors end
    		// the scan silently.
    		cursor = dbHelper.fetchAllTodos();
    		cursor.moveToFirst();
			while (!cursor.isAfterLast()) 
			{
				long tmpID = cursor.getLong(cursor.getColumnIndex("_id"));
				String tmp = cursor.getString(cursor.getColumnIndex("category"));
				
				if (tmp != null && tmp.length() > 0 && tmp.toCharArray()[0]=='\n')
				{
					tmp  = tmp.substring(1, tmp.length());
					dbHelper.updateTodo(tmpID, tmp, "", "");
				}				
				cursor.moveToNext();
			}    			
			cursor.close();
    	}
    	catch(Exception ex)
    	{
    	}
    }

    private void UpdateList()
    {
    	int i;
    	
    	i=-1;
		cursor = dbHelper.fetchAllTodos();
		// The array is sized to the row count. i starts at -1 and is incremented before each
		// write, so the first row lands at index 0.
		String[] values = new String[cursor.getCount()];
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			i++;
			
			values[i] = cursor.getString(cursor.getColumnIndex("category"));
			
			cursor.moveToNext();
		}    			
		cursor.close();

		try
		{
		  	// If building the adapter fails, the exception is ignored and the previous list stays
		  	// on screen.
		  	MySimpleArrayAdapter adapter = new MySimpleArrayAdapter(getBaseContext(), values);		  		  	
		  	setListAdapter(adapter);
		}
		catch(Exception ex)
	   	{	    		
	   	}    		
    }
    
   class listener implements RecognitionListener       
   {                
		   public void onReadyForSpeech(Bundle params)                 
		   {                         
		   }                
		   public void onBeginningOfSpeech()                 
		   {                 		   
		   }                
		   public void onRmsChanged(float rmsdB)                 
		   {                 
		   }       
		   public void onBufferReceived(byte[] buffer)                 
		   {                 
		   }                
		   public void onEndOfSpeech()                 
		   {                 
		   }              
		   public void onError(int error)                 
		   {                 		   
			   // Any recognizer error starts a new listening session, so listening goes on until a
			   // usable result arrives or it is cancelled.
			   startVoiceRecognitionActivity();			   
		   }                
		   public void onResults(Bundle results)                 
		   {                         
			   ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);                 
			   // Only the first recognition alternative is used, lowercased.
			   String str = data.get(0).toLowerCase();
			   Process_Answer(str);
		   }               
		   public void onPartialResults(Bundle partialResults)                 
		   {                 
		   }             
		   public void onEvent(int eventType, Bundle params)                 
		   {                 
		   }         
	}        
      
   private void startVoiceRecognitionActivity()
   {
		try
		{
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// Asks for up to 20 alternatives and treats 1500 ms of silence as the end of the
			// utterance.
			intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "voice.recognition.test");
			intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 20);
			intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 1500);
			intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 1500);
			
			sr.startListening(intent);				
		}
		catch(Exception ex)
		{
			Toast.makeText(getBaseContext(), "An error has occurred while starting the speech recognizer.", Toast.LENGTH_LONG).show();
		}
	}

   private void cancelSpeechRecognition()
   {
	   try
	   {
		   // Exceptions from cancel are swallowed, so callers can cancel whether or not listening
		   // is active.
		   sr.cancel();
	   }
	   catch(Exception ex)
	   {
	   }
   }
	 
   private void Process_Answer(String SpeechResponse)
   {	  	  
		// A blank result restarts listening. Otherwise the text is appended with one space, so
		// "buy milk" followed by "and eggs" becomes "buy milk and eggs", and the button returns to
		// "Record".
		if (SpeechResponse.trim().length()==0)
			startVoiceRecognitionActivity();	
		else 
		{			
			cancelSpeechRecognition();
					
			String tmp;
			tmp = ((TextView)findViewById(R.id.message)).getText().toString();
			
			if (tmp.equals(""))
				tmp = SpeechResponse;
			else
				tmp = tmp + " " + SpeechResponse;
			((TextView)findViewById(R.id.message)).setText(tmp);		
			
			((Button)findViewById(R.id.recordButton)).setText("Record");
			((Button)findViewById(R.id.recordButton)).setBackgroundResource(R.drawable.button); 	
		}
		
	}      
   
  private View.OnClickListener onButtonClick = new View.OnClickListener() 
  {
      public void onClick(View v) 
      {
        // The Save, Cancel and Record buttons share this one listener and are told apart by view
        // id.
        switch (v.getId()) 
        {
        	case R.id.saveButton:	            
        		InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Service.INPUT_METHOD_SERVICE);
        		// Hides the soft keyboard through the focused view's window token before the note
        		// is saved and the list rebuilt.
        		imm.hideSoftInputFromWindow(MainActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
        		SaveNote();
        		UpdateList();
        		break;
  
        	case R.id.cancelButton:	        
        		// Cancel throws away the unsaved text and the edit target, so the next save
        		// inserts a new note.
        		curID = 0;
        		cancelSpeechRecognition();
        		((TextView)findViewById(R.id.message)).setText("");		

        		((Button)findViewById(R.id.recordButton)).setText("Record");
        		((Button)findViewById(R.id.recordButton)).setBackgroundResource(R.drawable.button); 
        		
        		InputMethodManager imc = (InputMethodManager) MainActivity.this.getSystemService(Service.INPUT_METHOD_SERVICE);
        		imc.hideSoftInputFromWindow(MainActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
        		break;
        		
            case R.id.recordButton: 
              	// Acts only while the label reads "Record", so pressing it during recording does
              	// nothing. It clears the text and sets curID to 0, so each recording starts a new
              	// note.
              	if (((Button)findViewById(R.id.recordButton)).getText().toString().equals("Record"))
              	{
            		InputMethodManager imd = (InputMethodManager) MainActivity.this.getSystemService(Service.INPUT_METHOD_SERVICE);
            		imd.hideSoftInputFromWindow(MainActivity.this.getWindow().getCurrentFocus().getWindowToken(), 0);
            		
            		curID = 0;
            		((Button)findViewById(R.id.recordButton)).setText("RECORDING");
            		((Button)findViewById(R.id.recordButton)).setBackgroundResource(R.drawable.button_red);
                  
            		((TextView)findViewById(R.id.message)).setText("");
            		startVoiceRecognitionActivity();
              	}
              	break;  
                
        	default:	            
        }
      }
  };
  
}
