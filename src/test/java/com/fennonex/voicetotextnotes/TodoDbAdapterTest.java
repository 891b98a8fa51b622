/*
 * Tests the database adapter on its own under Robolectric: the category lookup matches only the
 * whole stored text, and update and delete act on just the row with the given id.
 */
package com.fennonex.voicetotextnotes;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TodoDbAdapterTest 
{
	private static String category(Cursor cursor) 
	{
		// Moves to the first row before reading. On an empty cursor the read throws, so callers
		// pass cursors that are known to hold a row.
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndex("category"));
	}

	@Test
	public void categoryLookupMatchesTheWholeText() 
	{
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		long id = db.createTodo("buy milk", "", "");
		// "milk" is a substring of the stored text yet finds nothing, so the lookup is an equality
		// match.
		assertEquals(0, db.fetchTodoByCategory("milk").getCount());
		Cursor found = db.fetchTodoByCategory("buy milk");
		assertEquals(1, found.getCount());
		found.moveToFirst();
		assertEquals(id, found.getLong(found.getColumnIndex("_id")));
	}

	@Test
	public void updateAndDeleteTouchOnlyTheGivenId() 
	{
		TodoDbAdapter db = new TodoDbAdapter(RuntimeEnvironment.getApplication()).open();
		long first = db.createTodo("first", "", "");
		long second = db.createTodo("second", "", "");
		db.updateTodo(second, "changed", "", "");
		assertEquals("first", category(db.fetchTodoByID(first)));
		assertEquals("changed", category(db.fetchTodoByID(second)));
		// After the delete only the second row remains, so fetchAllTodos counts 1.
		db.deleteTodo(first);
		assertEquals(0, db.fetchTodoByID(first).getCount());
		assertEquals(1, db.fetchAllTodos().getCount());
	}
}
