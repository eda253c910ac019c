/*
 * Opens one SQLite database whose schema and version come from the TAnalyzer maps, then serves
 * insert, update, delete and query calls that name a statement by id. Each call looks up the
 * mapper, expands its placeholders with prepare, binds the collected values by type and runs the
 * statement while holding one static lock, so calls from different threads never use the database
 * at once. The helper is created lazily in getDatabase; creation runs the script mappers, and an
 * upgrade drops every table before running them again.
 */
package com.briribex.common.dbutil;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.log.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the statements of the SQL maps (TAnalyzer) on one SQLite database. Each "#name#" in a
 * statement becomes a "?" bound to that value of the parameter: a bean getter, a Map entry, or the
 * parameter itself when it is a String, number or Boolean. Rows become resultClass objects. Errors
 * are logged: writes then do nothing and queries give an empty list or null.
 */
public class Dataset {
	private static final String DB_NAME = "kxdata.db";
	/**
	 * A placeholder is letters, digits or underscores between hashes: "#user_id#" binds the
	 * user_id value, while "# id #" is left as written.
	 */
	private static final Pattern PARAM = Pattern.compile("#([A-Za-z0-9_]+)#");
	/**
	 * Held around helper creation and every statement, so reads and writes run one at a time.
	 */
	private static final Object lock = new Object();
	private static DbHelper helper;
	private static Context helperContext;

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			// SQLiteOpenHelper rejects a version below 1, hence the floor.
			super(context, DB_NAME, null, Math.max(1, TAnalyzer.version));
		}

		/**
		 * Runs every script mapper, in order of id, statement by statement.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// A TreeMap orders scripts by id as strings, so id "10" runs before "2".
			Map<String, ScriptMaper> scripts = new TreeMap<String, ScriptMaper>();
			for (SqlMaper mapper : TAnalyzer.newInstance().getMappers()) {
				if (mapper instanceof ScriptMaper) {
					scripts.put(mapper.getId(), (ScriptMaper) mapper);
				}
			}
			for (ScriptMaper script : scripts.values()) {
				String regular = script.getRegular();
				// Without a split pattern the whole script runs as one statement; otherwise it is
				// split by that regular expression and blank pieces are skipped.
				String[] sqls = (regular == null || regular.length() == 0) ? new String[] { script.getScript() }
						: script.getScript().split(regular);
				for (String sql : sqls) {
					if (sql.trim().length() > 0) {
						db.execSQL(sql.trim());
					}
				}
			}
		}

		/**
		 * Drops every table, then creates them again.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			List<String> tables = new ArrayList<String>();
			// Lists user tables only, leaving out SQLite's own tables and Android's metadata
			// table.
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
					+ " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
			cursor.close();
			for (String table : tables) {
				db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
			}
			// Rows are not carried over: every stored row is lost on a version change.
			onCreate(db);
		}
	}

	/**
	 * The maps are read before the database opens, as its version comes from them. A new
	 * application instance (another process start) gets its own helper.
	 */
	private static SQLiteDatabase getDatabase() {
		Context context = ApplicationBase.getInstance().getApplicationContext();
		if (helper == null || helperContext != context) {
			TAnalyzer.newInstance();
			helper = new DbHelper(context);
			helperContext = context;
		}
		return helper.getWritableDatabase();
	}

	protected void insert(String id, Object param) {
		write(id, param);
	}

	protected void update(String id, Object param) {
		write(id, param);
	}

	protected void delete(String id) {
		// With a null parameter any placeholder binds NULL.
		write(id, null);
	}

	protected void delete(String id, Object param) {
		write(id, param);
	}

	protected List queryForList(String id) {
		return queryForList(id, null);
	}

	protected List queryForList(String id, Object param) {
		List<Object> list = new ArrayList<Object>();
		SqlMaper mapper = TAnalyzer.newInstance().getMapper(id);
		// A missing id, or one that does not name a select, gives an empty list.
		if (!(mapper instanceof SelectMaper)) {
			LogUtil.i("Dataset", "no select " + id);
			return list;
		}
		List<Object> values = new ArrayList<Object>();
		String sql = prepare(mapper.getScript(), param, values);
		// Final so the anonymous cursor factory can read it.
		final Object[] args = values.toArray();
		synchronized (lock) {
			Cursor cursor = null;
			try {
				// rawQuery binds only strings, so values are bound by type inside the factory,
				// which receives the compiled query before the cursor is made.
				cursor = getDatabase().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
					@Override
					public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
							SQLiteQuery query) {
						bind(query, args);
						return new SQLiteCursor(driver, editTable, query);
					}
				}, sql, null, null);
				// An unknown class name is caught below and gives an empty list.
				Class<?> resultClass = Class.forName(((SelectMaper) mapper).getResultClass());
				while (cursor.moveToNext()) {
					list.add(readRow(cursor, resultClass));
				}
			} catch (Exception e) {
				// A failure while reading rows returns the rows already read.
				LogUtil.e("Dataset", id, e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	protected Object queryForObject(String id) {
		return queryForObject(id, null);
	}

	/**
	 * The first row, or null when there is none.
	 */
	protected Object queryForObject(String id, Object param) {
		List list = queryForList(id, param);
		return list.isEmpty() ? null : list.get(0);
	}

	private void write(String id, Object param) {
		SqlMaper mapper = TAnalyzer.newInstance().getMapper(id);
		// Only a missing id is rejected; the statement runs whatever kind of mapper holds it.
		if (mapper == null) {
			LogUtil.i("Dataset", "no statement " + id);
			return;
		}
		List<Object> values = new ArrayList<Object>();
		String sql = prepare(mapper.getScript(), param, values);
		synchronized (lock) {
			try {
				// Values are bound in the order prepare found their placeholders.
				SQLiteStatement statement = getDatabase().compileStatement(sql);
				try {
					bind(statement, values.toArray());
					statement.execute();
				} finally {
					statement.close();
				}
			} catch (SQLException e) {
				LogUtil.e("Dataset", id, e);
			}
		}
	}

	/**
	 * Turns each "#name#" into "?" and adds its value to values, in order.
	 */
	static String prepare(String script, Object param, List<Object> values) {
		Matcher matcher = PARAM.matcher(script);
		StringBuffer sql = new StringBuffer();
		while (matcher.find()) {
			// Values follow match order: "#a# and #b# and #a#" gives a, b, a for three question
			// marks.
			values.add(valueOf(param, matcher.group(1)));
			matcher.appendReplacement(sql, "?");
		}
		matcher.appendTail(sql);
		return sql.toString();
	}

	private static Object valueOf(Object param, String name) {
		if (param == null || param instanceof String || param instanceof Number
				|| param instanceof Boolean) {
			// A scalar parameter fills every placeholder: "id = #id# OR pid = #pid#" with 5 binds
			// 5 twice.
			return param;
		}
		if (param instanceof Map) {
			// Map keys must equal the placeholder name exactly, while the getters below match
			// ignoring case.
			return ((Map<?, ?>) param).get(name);
		}
		for (Method method : param.getClass().getMethods()) {
			String methodName = method.getName();
			if (method.getParameterTypes().length == 0
					&& (methodName.equalsIgnoreCase("get" + name) || methodName.equalsIgnoreCase("is" + name))) {
				try {
					return method.invoke(param);
				} catch (Exception e) {
					LogUtil.e("Dataset", name, e);
				}
			}
		}
		// No matching getter binds NULL.
		return null;
	}

	private static void bind(SQLiteProgram program, Object[] args) {
		for (int i = 0; i < args.length; i++) {
			Object value = args[i];
			if (value == null) {
				program.bindNull(i + 1);
			} else if (value instanceof Float || value instanceof Double) {
				program.bindDouble(i + 1, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				program.bindLong(i + 1, ((Number) value).longValue());
			} else if (value instanceof Boolean) {
				program.bindLong(i + 1, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof byte[]) {
				program.bindBlob(i + 1, (byte[]) value);
			} else {
				// Anything else binds as its toString text.
				program.bindString(i + 1, value.toString());
			}
		}
	}

	private static Object readRow(Cursor cursor, Class<?> resultClass) throws Exception {
		// A String, Integer or Long result class reads only the first column.
		if (resultClass == String.class) {
			return cursor.getString(0);
		} else if (resultClass == Integer.class) {
			return cursor.isNull(0) ? null : cursor.getInt(0);
		} else if (resultClass == Long.class) {
			return cursor.isNull(0) ? null : cursor.getLong(0);
		}
		// A bean result needs a public no-argument constructor; otherwise newInstance throws and
		// the query stops.
		Object row = resultClass.newInstance();
		Map<String, Method> setters = new HashMap<String, Method>();
		for (Method method : resultClass.getMethods()) {
			if (method.getName().startsWith("set") && method.getParameterTypes().length == 1) {
				// Keys drop "set" and go lower case: columns userId and USERID both reach
				// setUserId, but user_id does not, as the underscore stays.
				setters.put(method.getName().substring(3).toLowerCase(), method);
			}
		}
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Method setter = setters.get(cursor.getColumnName(i).toLowerCase());
			// NULL columns and columns without a setter are skipped, so the bean keeps its default
			// value.
			if (setter == null || cursor.isNull(i)) {
				continue;
			}
			Class<?> type = setter.getParameterTypes()[0];
			Object value;
			if (type == String.class) {
				value = cursor.getString(i);
			} else if (type == int.class || type == Integer.class) {
				value = cursor.getInt(i);
			} else if (type == long.class || type == Long.class) {
				value = cursor.getLong(i);
			} else if (type == float.class || type == Float.class) {
				value = cursor.getFloat(i);
			} else if (type == double.class || type == Double.class) {
				value = cursor.getDouble(i);
			} else if (type == boolean.class || type == Boolean.class) {
				// Any nonzero integer reads as true, matching bind's 1 and 0.
				value = cursor.getInt(i) != 0;
			} else if (type == byte[].class) {
				value = cursor.getBlob(i);
			} else {
				continue;
			}
			setter.invoke(row, value);
		}
		return row;
	}
}
