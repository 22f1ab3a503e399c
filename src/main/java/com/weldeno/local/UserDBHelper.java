/*
 * Keeps a SQLite table of accounts that have logged in on this device, capped at MAX_USER_COUNT
 * rows. Each public static method creates a fresh helper over the database file, performs one
 * operation and closes it again, so callers never hold a connection. The inner UserDB creates the
 * table on first open. Its methods catch and log every exception and then return null or do
 * nothing instead of throwing. Login dates are stored as millisecond timestamps in a text column,
 * and both the list query and the eviction on insert order by that column.
 */
package com.weldeno.local;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.weldeno.moduel.login.LoginUserInfo;
import com.weldeno.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 已登录过的用户数据存储
 */
public class UserDBHelper {

	/**
	 * Caps both the rows kept by insertUser and the rows returned by getUserList.
	 */
	private static final int MAX_USER_COUNT = 10;

	private UserDB userDb;

	public static void addUser(Context ctx, LoginUserInfo user) {
		UserDBHelper helper = new UserDBHelper(ctx);
		helper.addUser(user);
		helper.close();
	}

	/**
	 * A null list is ignored; the whole batch shares one helper and one close.
	 */
	public static void addUsers(Context ctx, List<LoginUserInfo> listUsers) {
		if (listUsers == null)
			return;
		UserDBHelper helper = new UserDBHelper(ctx);
		for (LoginUserInfo user : listUsers) {
			helper.addUser(user);
		}
		helper.close();
	}

	/**
	 * Returns null both when no row matches and when the query fails.
	 */
	public static LoginUserInfo getUser(Context ctx, String userID) {
		UserDBHelper helper = new UserDBHelper(ctx);
		LoginUserInfo user = helper.getUser(userID);
		helper.close();
		return user;
	}

	/**
	 * Returns null, not an empty list, when the table has no rows or the query fails.
	 */
	public static List<LoginUserInfo> getUserList(Context ctx) {
		UserDBHelper helper = new UserDBHelper(ctx);
		List<LoginUserInfo> list = helper.getUserList();
		helper.close();
		return list;
	}

	public static void deleteUser(Context ctx, String userId) {
		UserDBHelper helper = new UserDBHelper(ctx);
		helper.deleteUser(userId);
		helper.close();
	}

	/**
	 * Opening the database once makes SQLiteOpenHelper create the file and run onCreate if the
	 * database does not exist yet.
	 */
	public static void createDb(Context ctx) {
		UserDBHelper helper = new UserDBHelper(ctx);
		helper.createDb();
		helper.close();
	}
	
	public static void updateUser(Context ctx, LoginUserInfo user){
	    UserDBHelper helper = new UserDBHelper(ctx);
        helper.updateUser(user);
        helper.close();
	}

	/**
	 * Building the SQLiteOpenHelper does not open the database; that happens on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	private UserDBHelper(Context ctx) {
		userDb = new UserDB(ctx);
	}

	private void createDb() {
		userDb.createDb();
	}
	
	private void updateUser(LoginUserInfo user){
	    userDb.updateUser(user);
	}

	private void addUser(LoginUserInfo user) {
		userDb.insertUser(user);
	}

	private LoginUserInfo getUser(String userId) {
		return userDb.getUser(userId);
	}

	private List<LoginUserInfo> getUserList() {
		return userDb.getUserList();
	}

	private void close() {
		userDb.close();
	}

	private void deleteUser(String userId) {
		userDb.deleteUser(userId);
	}

	class UserDB extends SQLiteOpenHelper {

		private static final String DB_FILE_NAME = "us_db.dat";

		private static final String USER_INFO_TABLE = "user_info";

		private static final String USER_NAME = "name";
		private static final String USER_PWD = "pwd";
		private static final String USER_AUTO_TOKEN = "auto_token";
		private static final String USER_LOGIN_DATE = "date";
		private static final String USER_LOGIN_COUNT = "count";
		private static final String USER_TYPE = "type";
		private static final String USER_ALIAS = "alias";
		private static final String USER_ID = "userid";

		/**
		 * onUpgrade is empty, so raising this version would leave an existing table as it is.
		 */
		private static final int DB_VERSION = 1;

		public UserDB(Context ctx) {
			super(ctx, DB_FILE_NAME, null, DB_VERSION);
		}

		/**
		 * userid is the primary key, so at most one row matches and only that row is read. The
		 * login date is not copied into the result, and String.valueOf binds a null uid as the
		 * text "null".
		 */
		public LoginUserInfo getUser(String uid) {
			LoginUserInfo user = null;
			try {
				SQLiteDatabase db = getReadableDatabase();
				if (db != null) {
					Cursor cur = db.rawQuery("select * from " + USER_INFO_TABLE
							+ " where userid=?", new String[] { String.valueOf(uid) });
					if (cur != null && cur.moveToNext()) {
						user = new LoginUserInfo();
						user.userName = cur.getString(cur
								.getColumnIndex(USER_NAME));
						user.passwd = cur.getString(cur
								.getColumnIndex(USER_PWD));
						user.autoToken = cur.getString(cur
								.getColumnIndex(USER_AUTO_TOKEN));
						user.loginCount = cur.getInt(cur
								.getColumnIndex(USER_LOGIN_COUNT));
						user.type = cur.getInt((cur.getColumnIndex(USER_TYPE)));
						user.alias = cur.getString(cur
								.getColumnIndex(USER_ALIAS));
						user.userId = cur.getString(cur
								.getColumnIndex(USER_ID));
					}
					if (cur != null) {
						cur.close();
						cur = null;
					}
				}
			} catch (Exception e) {
				LogUtil.errorLog("db getUser:" + e.getMessage());
				user = null;
			}
			return user;
		}

		/**
		 * Matches on userid: if no row has that id, nothing changes and no row is added. The login
		 * date is reset to now, which moves this user to the top of getUserList. Token, password
		 * and alias pass through notNull, while userName goes through String.valueOf, so a null
		 * name is stored as "null".
		 */
		public void updateUser(LoginUserInfo user) {
			try {
				getWritableDatabase().execSQL(
						"update " + USER_INFO_TABLE + " set " + USER_AUTO_TOKEN
								+ "=?," + USER_LOGIN_DATE + "=?," + USER_PWD
								+ "=?," + USER_LOGIN_COUNT + "=?,"
								+ USER_ALIAS + "=?," + USER_NAME + "=?,"
								+ USER_TYPE + "=? " + "where "
								+ USER_ID + "=?",
						new Object[] { notNull(user.autoToken),
								String.valueOf(System.currentTimeMillis()),
								notNull(user.passwd),
								String.valueOf(user.loginCount),
								notNull(user.alias),
								String.valueOf(user.userName),
								String.valueOf(user.type),
								String.valueOf(user.userId) });
			} catch (Exception e) {
				LogUtil.errorLog("db updateUser:" + e.getMessage());
			}
		}

		/**
		 * Sorted newest login first and cut to MAX_USER_COUNT rows; the list is created only when
		 * the first row arrives.
		 */
		public List<LoginUserInfo> getUserList() {
			List<LoginUserInfo> listUser = null;
			try {
				SQLiteDatabase db = getReadableDatabase();
				if (db != null) {
					Cursor cur = db.rawQuery("select * from "
							+ USER_INFO_TABLE + " order by " + USER_LOGIN_DATE
							+ " desc limit " + MAX_USER_COUNT, null);
					while (cur != null && cur.moveToNext()) {
						LoginUserInfo user = new LoginUserInfo();
						user.userName = cur.getString(cur
								.getColumnIndex(USER_NAME));
						user.passwd = cur.getString(cur
								.getColumnIndex(USER_PWD));
						user.autoToken = cur.getString(cur
								.getColumnIndex(USER_AUTO_TOKEN));
						user.loginCount = cur.getInt(cur
								.getColumnIndex(USER_LOGIN_COUNT));
						user.type = cur.getInt((cur.getColumnIndex(USER_TYPE)));
						user.alias = cur.getString(cur
								.getColumnIndex(USER_ALIAS));
						user.userId = cur.getString(cur
								.getColumnIndex(USER_ID));
						if (listUser == null)
							listUser = new ArrayList<LoginUserInfo>();
						listUser.add(user);
					}
					if (cur != null) {
						cur.close();
						cur = null;
					}
				}
			} catch (Exception e) {
				LogUtil.errorLog("db getUserList:" + e.getMessage());
				listUser = null;
			}
			return listUser;
		}

		/**
		 * The open itself is the point, because it runs onCreate on first use; the log line only
		 * confirms it.
		 */
		public void createDb() {
			try {
				SQLiteDatabase db = getReadableDatabase();
				if (db != null) {
					LogUtil.debugLog("db create");
				}
			} catch (Exception e) {
				LogUtil.errorLog("db createDb:" + e.getMessage());
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Only count and type are int columns; the login date is text, and userid as primary
			// key rejects duplicate ids.
			String userTable = "create table " + USER_INFO_TABLE + " ("
					+ USER_ID + " text primary key," + USER_PWD + " text,"
					+ USER_LOGIN_DATE + " text," + USER_ALIAS + " text,"
					+ USER_LOGIN_COUNT + " int," + USER_TYPE + " int,"
					+ USER_NAME + " text," + USER_AUTO_TOKEN + " text)";
			db.execSQL(userTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * Deleting an id that has no row is not an error and removes nothing.
		 */
		public synchronized void deleteUser(String userId) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				db.delete(USER_INFO_TABLE, USER_ID + "=?",
						new String[] { userId });
			} catch (Exception e) {
				LogUtil.errorLog("db deleteUser:" + e.getMessage());
			}
		}

		/**
		 * If the userid already exists the method returns without changing anything, so refreshing
		 * a known user's data needs updateUser instead.
		 */
		public synchronized void insertUser(LoginUserInfo user) {
			try {
				SQLiteDatabase db = getWritableDatabase();
				String userName = user.userName;
				Cursor cur = db.rawQuery("select * from " + USER_INFO_TABLE
						+ " where " + USER_ID + " = ?",
						new String[] { user.userId });
				if (cur != null && cur.moveToFirst() && cur.getCount() > 0) {
					cur.close();
					return;
				}
				if (cur != null) {
					cur.close();
					cur = null;
				}

				// Reads every row only to count them and decide whether to evict one.
				cur = db.rawQuery("select * from " + USER_INFO_TABLE, null);
				// 超过最大数量时删除最早登录的用户
				if (cur != null && cur.moveToFirst() && cur.getCount() >= MAX_USER_COUNT) {
					// Removes the single row with the oldest login date. For example, with 10 rows
					// stored, one is removed and the insert brings the count back to 10.
					// Millisecond strings with the same number of digits sort as text in time
					// order.
					db.execSQL("delete from "
							+ USER_INFO_TABLE
							+ " where "
							+ USER_ID
							+ " = "
							+ "(select "
							+ USER_ID
							+ " from "
							+ USER_INFO_TABLE
							+ " order by "
							+ USER_LOGIN_DATE + " asc limit 1)");
				}
				if (cur != null) {
					cur.close();
					cur = null;
				}

				// The new row's login date is now, so it is first in getUserList until another
				// user logs in later.
				db.execSQL("insert into "
						+ USER_INFO_TABLE
						+ "("
						+ USER_NAME
						+ ","
						+ USER_PWD
						+ ","
						+ USER_AUTO_TOKEN
						+ ","
						+ USER_LOGIN_DATE
						+ ","
						+ USER_ALIAS
						+ ","
						+ USER_LOGIN_COUNT
						+ ","
						+ USER_TYPE
						+ ","
						+ USER_ID
						+ ") values (?,?,?,?,?,?,?,?)",
						new Object[] { String.valueOf(userName),
								notNull(user.passwd),
								notNull(user.autoToken),
								String.valueOf(System.currentTimeMillis()),
								notNull(user.alias),
								String.valueOf(user.loginCount),
								String.valueOf(user.type),
								notNull(user.userId) });
			} catch (Exception e) {
				LogUtil.errorLog("db insertUser:" + e.getMessage());
			}
		}
		
		/**
		 * Maps both null and "" to "", so these columns never store SQL NULL.
		 */
		private String notNull(String str){
		    if(TextUtils.isEmpty(str)){
		        str = "";
		    }
		    return str;
		}

		@Override
		public void close() {
			try {
				SQLiteDatabase db = getWritableDatabase();
				if (db != null && db.isOpen()) {
					db.close();
				}
			} catch (Exception e) {
				LogUtil.errorLog("db close:" + e.getMessage());
			}
		}
	}
}
