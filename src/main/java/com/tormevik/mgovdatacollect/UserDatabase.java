/*
 * Stores login accounts in a SQLite file, mgovdb.sqlite, inside the directory passed to the
 * constructor. open must run before the other methods. It opens the file read-write when a
 * read-only probe succeeds; otherwise it creates the file and builds the MGOVUSERS table at schema
 * version 1. The user methods move a UserSettings object to and from the row keyed by USERID,
 * catching every exception and returning a failure value. The mapping is positional: PASSWORD,
 * FIRSTNAME, MIDDLENAME, LASTNAME, LOCATION, USERTYPE, MOBILENUMBER and EMAIL go to password,
 * fullName, designation, address, city, userType, phone and email.
 */
package com.tormevik.mgovdatacollect;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDatabase {

	private static String dbFileName = "mgovdb.sqlite";
	private SQLiteDatabase database;

	/**
	 * Static, so constructing another instance redirects every instance to the newest directory.
	 */
	private static File dbDirectory;
	
	public UserDatabase(File dbDirectory) {
		
		UserDatabase.dbDirectory = dbDirectory;
	}

	private void migrate(int oldVersion, int newVersion) { // nothing to do in this version

	}

	private static File getDatabaseFile() {
		return new File(dbDirectory, dbFileName);
	}

	/**
	 * Probes by opening read-only. A missing or unreadable file makes the open throw, which is
	 * logged and reported as false; a successful probe handle is closed at once.
	 */
	private boolean databaseExists() {
		SQLiteDatabase db = null;
		boolean result = true;
		try {
			String path = getDatabaseFile().getPath();
			db = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}

		if (db != null) {
			db.close();
		}
		result = db == null ? false : true;
		return result;
	}

	/**
	 * A version of 0 means a fresh file, which gets the table; any other value except 1 goes
	 * through migrate. The version is set inside the same transaction, so a failure rolls back
	 * both the table creation and the version change.
	 */
	private void createDatabase() {
		database = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(), null);
		int version = database.getVersion();
		if (version != 1) {
			database.beginTransaction();
			try {
				if (version == 0) {
					createUsersTable();
				} else {
					migrate(version, 1);
				}
				database.setVersion(1);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		}
	}

	private void createUsersTable() {
		// "on conflict replace" makes an insert with an existing USERID overwrite that row, so
		// each id holds at most one row.
		database.execSQL("create table if not exists MGOVUSERS ( USERID text unique on " +
				"conflict replace not null, PASSWORD text not null, FIRSTNAME text not null, MIDDLENAME text not null, LASTNAME text not null" +
				", LOCATION text not null, USERTYPE number not null, MOBILENUMBER text not null, EMAIL text not null );");
	}

	public void open() {
		try {
			if (databaseExists()) {
				database = SQLiteDatabase.openDatabase(getDatabaseFile()
						.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
			} else {
				createDatabase();
			}
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
	}

	/**
	 * Returns true when a row for user.username has exactly the given password, and copies that
	 * row's other columns into user. If open failed, database is null, and the resulting exception
	 * is caught and logged.
	 */
	public boolean authenticate(UserSettings user) {
		String password = "";
		boolean bAuthenticated = false;
		try {
		
			String query = "select * from MGOVUSERS where USERID = ?";
			
			Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(user.username) });
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				while (!cursor.isAfterLast()) {
					password = cursor.getString(1);
					if (user.password.equals(password)) {
						bAuthenticated = true;
						
						user.fullName = cursor.getString(2);
						user.designation = cursor.getString(3);
						user.address = cursor.getString(4);
						user.city = cursor.getString(5);
						// USERTYPE is read back with UserType.valueOf, so the stored text must be
						// a constant name of that enum.
						user.userType = UserType.valueOf(cursor.getString(6));
						user.phone = cursor.getString(7);
						user.email = cursor.getString(8);

						bAuthenticated = true;
					} 
					cursor.moveToNext();
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
		return bAuthenticated;
	}

	/**
	 * Returns every USERID in the order SQLite yields them; on an error it returns the ids
	 * gathered so far.
	 */
	public List listUserIds() {
		String userId = "";
		List ids = new ArrayList();
		try {
			String query = "select USERID from MGOVUSERS";
			Cursor cursor = database.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				userId = cursor.getString(0);
				ids.add(userId);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
		return ids;
	}	

	/**
	 * Copies every column of the matching row into user, including the stored password, without
	 * checking any password.
	 */
	public boolean loadUser(UserSettings user) {
		boolean bUserExists = false;
		try {
			String query = "select * from MGOVUSERS where USERID = ?";
			Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(user.username) });
					
			cursor.moveToFirst();
			
			if (!cursor.isAfterLast()) {
				while (!cursor.isAfterLast()) {
					bUserExists = true;
					
					user.password = cursor.getString(1);
					user.fullName = cursor.getString(2);
					user.designation = cursor.getString(3);
					user.address = cursor.getString(4);
					user.city = cursor.getString(5);
					user.userType = UserType.valueOf(cursor.getString(6));
					user.phone = cursor.getString(7);
					user.email = cursor.getString(8);

					bUserExists = true;
					
					cursor.moveToNext();					
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
		}
		return bUserExists;
	}

	/**
	 * Returns 1 when inserted, 2 when the id already exists (the row is left untouched), and 0 on
	 * any exception.
	 */
	public int insertUser(UserSettings user) {
		int result = 1;
		try {
		
			String query = "select * from MGOVUSERS where USERID = ?";
			
			Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(user.username) });
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				cursor.close();
				result = 2;
			} else {
				cursor.close();

				String insertQuery = "INSERT INTO MGOVUSERS " +
						"(USERID, PASSWORD, FIRSTNAME, MIDDLENAME, LASTNAME," +
						" LOCATION, USERTYPE, MOBILENUMBER, EMAIL) " +
						"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
				
				// String.valueOf turns a null field into the text "null", which satisfies the
				// not-null columns. A null userType throws instead, and the method returns 0.
				database.execSQL(insertQuery, new Object[] {
						String.valueOf(user.username), String.valueOf(user.password),
						String.valueOf(user.fullName), String.valueOf(user.designation),
						String.valueOf(user.address), String.valueOf(user.city),
						user.userType.toString(), String.valueOf(user.phone), String.valueOf(user.email) });

				result = 1;
			}
		} catch (Exception e) {
			result = 0;
			Log.e("ERROR", e.toString());
		}
		return result;
	}

	/**
	 * Does nothing when database was never assigned.
	 */
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * Changes only PASSWORD, LOCATION and MOBILENUMBER. It returns true even when no row has that
	 * USERID, because execSQL reports no row count.
	 */
	public boolean updateUser(UserSettings user) {
		try {

			String updateQuery = "UPDATE MGOVUSERS SET PASSWORD = ?" + 
										", LOCATION = ?, " +
										"MOBILENUMBER = ?" +
										" WHERE  USERID = ?";
			
			database.execSQL(updateQuery, new Object[] {
					String.valueOf(user.password), String.valueOf(user.city),
					String.valueOf(user.phone), String.valueOf(user.username) });

		} catch (Exception e) {
			Log.e("ERROR", e.toString());
			return false;
		}
		return true;
	}

}
