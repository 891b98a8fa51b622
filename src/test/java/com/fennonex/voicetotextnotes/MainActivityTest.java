/*
 * Drives the main activity under Robolectric, storing notes straight into the database before the
 * activity starts and then checking the list, the message field and the intents and dialogs it
 * produces. Each test calls start() first, because every helper reads the activity and controller
 * it sets. Row text is read through the list adapter's views. Long-press options are picked by
 * index from the dialog Robolectric shows for the context menu: 0 text, 1 email, 2 reminder, 3
 * delete, 4 close.
 */
package com.fennonex.voicetotextnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest 
{
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void start(String... notes) 
	{
		// Notes go into the category column with an empty summary and description. The handle is
		// closed before setup(), so the activity reads the stored rows when it is created.
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		for (String note : notes)
			db.createTodo(note, "", "");
		db.close();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private ListView list() 
	{
		return activity.getListView();
	}

	private ArrayList<String> rows() 
	{
		ArrayList<String> rows = new ArrayList<String>();
		// getView with a null convertView builds a fresh row view for each position, so this reads
		// what the adapter would show without needing layout.
		for (int i = 0; i < list().getAdapter().getCount(); i++)
			rows.add(((TextView) list().getAdapter().getView(i, null, list()).findViewById(R.id.text1)).getText().toString());
		return rows;
	}

	private TextView message() 
	{
		return (TextView) activity.findViewById(R.id.message);
	}

	private void click(int id) 
	{
		activity.findViewById(id).performClick();
	}

	private void tapRow(int position) 
	{
		// ListView children exist only after layout; populateItems creates them so
		// getChildAt(position) is not null.
		shadowOf(list()).populateItems();
		list().performItemClick(list().getChildAt(position), position, list().getItemIdAtPosition(position));
	}

	private void longPressAndPick(int position, int item) 
	{
		shadowOf(list()).populateItems();
		list().showContextMenuForChild(list().getChildAt(position));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private Intent nextStarted() 
	{
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsStoredNotesInOrder() 
	{
		// The second note is stored with a leading newline yet shown as "second". The test also
		// expects the speech recognizer error toast at start.
		start("first", "\nsecond");
		assertEquals(Arrays.asList("first", "second"), rows());
		assertTrue(ShadowToast.showedToast("An error has occurred with the Speech Recognizer."));
		assertTrue(activity.findViewById(R.id.saveButton).isShown());
	}

	@Test
	public void recordPutsTheFirstResultInTheMessage() 
	{
		start();
		message().setText("old");
		click(R.id.recordButton);
		Button record = (Button) activity.findViewById(R.id.recordButton);
		assertEquals("RECORDING", record.getText().toString());
		assertEquals(R.drawable.button_red, shadowOf(record.getBackground()).getCreatedFromResId());
		assertEquals("", message().getText().toString());
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		Intent listening = recognizer.getLastRecognizerIntent();
		assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
		assertEquals(20, listening.getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));

		// A blank result, a no-match error and a pause/resume each start a new listening intent.
		// assertNotSame compares the old intent with the new one, while the assignment moves the
		// variable forward for the next check.
		recognizer.triggerOnResults(results(" "));
		assertNotSame(listening, listening = recognizer.getLastRecognizerIntent());
		recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertNotSame(listening, listening = recognizer.getLastRecognizerIntent());
		controller.pause().resume();
		assertNotSame(listening, recognizer.getLastRecognizerIntent());

		// The record click cleared the message, so setting it again shows that the first result is
		// appended after a space; "to day" is ignored.
		message().setText("buy milk");
		recognizer.triggerOnResults(results("today", "to day"));
		assertEquals("buy milk today", message().getText().toString());
		assertEquals("Record", record.getText().toString());
		assertEquals(R.drawable.button, shadowOf(record.getBackground()).getCreatedFromResId());
	}

	private static Bundle results(String... texts) 
	{
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(texts)));
		return bundle;
	}

	@Test
	public void saveAddsANewNote() 
	{
		start("first");
		message().setText("buy milk");
		click(R.id.saveButton);
		assertEquals("", message().getText().toString());
		assertEquals(Arrays.asList("first", "buy milk"), rows());
	}

	@Test
	public void tappedNoteIsEditedInPlace() 
	{
		start("first", "second");
		tapRow(1);
		assertEquals("second", message().getText().toString());
		message().setText("second, edited");
		click(R.id.saveButton);
		assertEquals(Arrays.asList("first", "second, edited"), rows());
	}

	@Test
	public void cancelForgetsTheLoadedNote() 
	{
		start("first");
		tapRow(0);
		click(R.id.cancelButton);
		assertEquals("", message().getText().toString());
		message().setText("new");
		click(R.id.saveButton);
		assertEquals(Arrays.asList("first", "new"), rows());
	}

	@Test
	public void textSendsTheNoteAsSms() 
	{
		start("first", "second");
		longPressAndPick(1, 0);
		Intent sms = nextStarted();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:", sms.getDataString());
		assertEquals("second", sms.getStringExtra("sms_body"));

		// Sending another note leaves the tapped note loaded: saving updates row 0 in place and
		// row 1 keeps its text.
		tapRow(0);
		message().setText("first, edited");
		longPressAndPick(1, 0);
		click(R.id.saveButton);
		assertEquals(Arrays.asList("first, edited", "second"), rows());
	}

	@Test
	public void emailSendsTheNote() 
	{
		start("first");
		longPressAndPick(0, 1);
		Intent email = nextStarted();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("text/plain", email.getType());
		assertEquals("Quick Note", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("first", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void reminderOpensAnHourLongEvent() 
	{
		start("first");
		longPressAndPick(0, 2);
		Intent event = nextStarted();
		assertEquals(Intent.ACTION_EDIT, event.getAction());
		assertEquals("vnd.android.cursor.item/event", event.getType());
		assertEquals("first", event.getStringExtra("title"));
		assertEquals("first", event.getStringExtra("description"));
		assertEquals(false, event.getBooleanExtra("allDay", true));
		// One hour in milliseconds, 60 * 60 * 1000 = 3600000, between begin and end.
		assertEquals(60 * 60 * 1000, event.getLongExtra("endTime", 0) - event.getLongExtra("beginTime", 0));
	}

	@Test
	public void deleteAsksFirst() 
	{
		start("first", "second");
		longPressAndPick(0, 3);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this note?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the queued dialog click handling before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("first", "second"), rows());

		longPressAndPick(0, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("second"), rows());
	}

	@Test
	public void closeMenuChangesNothing() 
	{
		start("first");
		longPressAndPick(0, 4);
		assertNull(nextStarted());
		assertEquals(Arrays.asList("first"), rows());
	}

	@Test
	public void helpTellsToLongPress() 
	{
		start();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("Help", menu.findItem(R.id.help).getTitle());
		shadowOf(activity).clickMenuItem(R.id.help);
		assertEquals("Long-press on a note to bring up the list of options.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void turnedScreenKeepsTheLoadedNote() 
	{
		start("first", "second");
		tapRow(0);
		message().setText("first, edited");
		// recreate() rebuilds the activity as a rotation does. The loaded row must survive as
		// well, or the save would append a third row.
		activity = controller.recreate().get();
		assertEquals("first, edited", message().getText().toString());
		click(R.id.saveButton);
		assertEquals(Arrays.asList("first, edited", "second"), rows());
	}
}
