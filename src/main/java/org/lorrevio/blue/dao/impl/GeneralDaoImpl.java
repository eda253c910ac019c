/*
 * Runs iBATIS mapped statements through Spring's SqlMapClientTemplate for a generic DAO and logs
 * each outcome. The delete and insert methods that take commands or queries turn a
 * DataAccessException whose message holds an error code into an ApplicationException whose cause
 * carries that code. Methods that take raw SQL pass it as the parameter of fixed statement ids
 * named after GeneralPO. call runs a stored procedure on a connection taken from the data source
 * and collects its outputs into a DynamicBean. initialize, once sqlExecutor is injected, swaps it
 * into the client's delegate.
 */
package org.lorrevio.blue.dao.impl;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.impl.ExtendedSqlMapClient;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.lorrevio.blue.dao.iface.GeneralDao;
import org.lorrevio.blue.model.DeleteCommand;
import org.lorrevio.blue.model.DynamicBean;
import org.lorrevio.blue.model.GeneralPO;
import org.lorrevio.blue.model.InsertCommand;
import org.lorrevio.blue.model.ProcedureCommand;
import org.lorrevio.blue.model.UpdateCommand;
import org.lorrevio.core.exception.ApplicationException;
import org.lorrevio.ibatis.utils.ReflectUtil;
import org.lorrevio.persistence.query.DynamicQuery;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * sql执行器
 * 
 *
 */
public class GeneralDaoImpl extends SqlMapClientDaoSupport implements
		GeneralDao {

	/**
	 * Statement-id suffixes in the same dotted form as the GeneralPO ids built below.
	 */
	public final static String POSTFIX_SELECT_BY_MAP = ".selectByMap";
	public final static String POSTFIX_QUERY_PAGINATED_LIST_BY_MAP = ".selectPageByMap";
	public final static String POSTFIX_GET = ".get";
	public final static String POSTFIX_INSERT = ".insert";
	public final static String POSTFIX_UPDATE = ".update";
	public final static String POSTFIX_DELETE_PRIAMARYKEY = ".deleteByPrimaryKey";
	public final static String POSTFIX_DELETE = ".delete";
	public final static String POSTFIX_SELECT_BY_SQL = ".selectBySql";

	/**
	 * Reads only the first primary-key row of tableName from the current connection's metadata;
	 * column 4 is the key column name. The result is true when that name is not a substring of
	 * uniquekeys. With "ID,CODE" and key "ID" the index is 0, so the result is false. A key "NAME"
	 * gives -1 and true, and so does a table with no key row. A SQLException becomes an
	 * ApplicationException with cause "-5".
	 */
	@Override
	public boolean isNotUnique(Object entity, String tableName,
			String uniquekeys) {
		boolean result = false;
		try {
			Connection con = getSqlMapClient().getCurrentConnection();
			ResultSet rs = con.getMetaData().getPrimaryKeys(con.getCatalog(),
					null, tableName);
			// getRow() is 0 when no row was found, which is how the keyless case is detected.
			rs.next();
			if (rs.getRow() > 0) {
				String primarykey = rs.getString(4);
				result = uniquekeys.indexOf(primarykey) < 0;
			} else {
				result = true;
			}
			rs.close();
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
			throw new ApplicationException(e.getMessage(), new Throwable("-5"));
		}
		return result;
	}

	/**
	 * 删除记录
	 * 
	 * @param statement
	 *            sql语句映射,OBJECT AS EXAMPLE
	 * @param command
	 *            sql参数
	 * @return
	 */
	@Override
	public int executeDelete(String statement, DeleteCommand command) {
		// Returns the affected row count; failures are translated in the catch block below.
		int affected = 0;
		try {
			affected = getSqlMapClientTemplate().delete(statement,
					command);
		} catch (DataAccessException e) {
			logger.error(getTrace(e));
			String msg = e.getCause().getMessage();
			// Text before the first "ORA-" is dropped, so "java.sql.SQLException: ORA-01722: x"
			// becomes "ORA-01722: x". The colon at index 9 then ends the code "ORA-01722".
			int orapos = msg.indexOf("ORA-");
			if (orapos > 0) {
				msg = msg.substring(orapos);
			}
			int colonpos = msg.indexOf(":");
			// A colon past index 4 is treated as ending a code, even without "ORA-". So
			// "SomeError: bar" gives the code "SomeError" and the message " bar". Otherwise the
			// original exception is rethrown.
			if (colonpos > 4) {
				String errcode = msg.substring(0, colonpos);
				String errmsg;
				// This code gets a fixed message; other codes pass on the text after the colon.
				if ("ORA-01722".equals(errcode)) {
					errmsg = "无效数字, 数字字段不能填写非数字数据!";
				} else {
					errmsg = msg.substring(colonpos + 1);
				}
				// The error code is carried as the message of the cause.
				Throwable cause = new Throwable(errcode);
				throw new ApplicationException(errmsg, cause);
			}
			throw e;
		}
		logger.info("executeDelete statement:" + statement + ",affected:"
				+ affected);
		return affected;
	}

	/**
	 * 新增记录
	 * 
	 * @param statement
	 *            sql语句映射,OBJECT AS EXAMPLE
	 * @param command
	 *            sql参数
	 * @return
	 */
	@Override
	public Object executeInsert(String statement, InsertCommand command) {
		// Uses the same translation as executeDelete, with one more code mapped to a fixed
		// message. It returns whatever the insert statement yields, possibly null.
		Object result = null;
		try {
			result = getSqlMapClientTemplate().insert(statement, command);
		} catch (DataAccessException e) {
			logger.error(getTrace(e));
			String msg = e.getCause().getMessage();
			int orapos = msg.indexOf("ORA-");
			if (orapos > 0) {
				msg = msg.substring(orapos);
			}
			int colonpos = msg.indexOf(":");
			if (colonpos > 4) {
				String errcode = msg.substring(0, colonpos);
				String errmsg;
				if ("ORA-00001".equals(errcode)) {
					errmsg = "该记录已存在!";
				} else if ("ORA-01722".equals(errcode)) {
					errmsg = "无效数字, 数字字段不能填写非数字数据!";
				} else {
					errmsg = msg.substring(colonpos + 1);
				}
				Throwable cause = new Throwable(errcode);
				throw new ApplicationException(errmsg, cause);
			}
			throw e;
		}
		logger.info("execute insert statement:" + statement + ",return:"
				+ result);
		return result;
	}

	/**
	 * 查询语句
	 * 
	 * @param statement
	 *            sql语句映射,OBJECT AS EXAMPLE
	 * @param parameter
	 *            sql参数
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DynamicBean> executeQueryList(String statement,
			GeneralPO parameter) {
		// Rows are cast unchecked to DynamicBean; the logged size counts null as 0.
		List<DynamicBean> list = getSqlMapClientTemplate().queryForList(
				statement, parameter);
		logger.info("executeQueryList statement:" + statement + ",size:" + (list == null ? 0
				: list.size()));
		return list;
	}

	/**
	 * 查询语句
	 * 
	 * @param statement
	 *            sql语句映射,OBJECT AS EXAMPLE
	 * @param parameter
	 *            sql参数
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DynamicBean> executeQueryList(String statement, Object parameter) {
		List<DynamicBean> list = getSqlMapClientTemplate().queryForList(
				statement, parameter);
		logger.info("executeQueryList statement:" + statement + ",size:" + (list == null ? 0
				: list.size()));
		return list;
	}

	/**
	 * start is the number of rows skipped and limit the most rows returned, as in iBATIS's
	 * skipResults and maxResults.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<DynamicBean> executeQueryList(String statement,
			Object parameter, int start, int limit) {
		List list = getSqlMapClientTemplate().queryForList(statement,
				parameter, start, limit);
		logger.info("executeQueryList statement:" + statement + ",size:" + (list == null ? 0
				: list.size()));
		return list;
	}

	/**
	 * Logs only whether a row came back (1 or 0).
	 */
	@Override
	public Object executeQueryObject(String statement, Object parameter) {
		Object result = getSqlMapClientTemplate().queryForObject(statement,
				parameter);
		logger.info("executeQueryObject:" + statement + ",return "
				+ (result != null ? 1 : 0) + " record.");
		return result;
	}

	/**
	 * Has no error translation, so a DataAccessException passes out unchanged.
	 */
	@Override
	public int executeUpdate(String statement, UpdateCommand command) {
		int affected = getSqlMapClientTemplate().update(
				statement, command);
		logger.info("executeUpdate:" + statement + ",affected:" + affected);
		return affected;
	}

	/**
	 * 获取单条记录
	 * 
	 */
	@Override
	public DynamicBean executeGet(String namedStatement, DynamicQuery query) {
		// Throws ClassCastException if the statement's result is not a DynamicBean.
		DynamicBean bean = (DynamicBean) getSqlMapClientTemplate()
				.queryForObject(namedStatement, query);
		logger.info("get ,return " + (bean != null ? 1 : 0) + " record.");
		return bean;
	}

	/**
	 * Takes a connection straight from the template's data source, and the caller must close it,
	 * as call does. A SQLException becomes an ApplicationException with cause "-5".
	 */
	@Override
	public Connection getConnection() {
		Connection connection;
		try {
			connection = getSqlMapClientTemplate().getDataSource()
					.getConnection();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ApplicationException(e.getMessage(), new Throwable("-5"));
		}
		return connection;
	}

	private SqlExecutor sqlExecutor;

	public SqlExecutor getSqlExecutor() {
		return sqlExecutor;
	}

	public void setSqlExecutor(SqlExecutor sqlExecutor) {
		this.sqlExecutor = sqlExecutor;
	}

	/**
	 * Must run after both the client and sqlExecutor are set. With an ExtendedSqlMapClient, it
	 * writes sqlExecutor into the delegate's field named "sqlExecutor" by reflection. With no
	 * executor or another client type, it does nothing.
	 */
	public void initialize() {
		if (sqlExecutor != null) {
			SqlMapClient sqlMapClient = getSqlMapClientTemplate()
					.getSqlMapClient();
			if (sqlMapClient instanceof ExtendedSqlMapClient) {
				ReflectUtil.setFieldValue(((ExtendedSqlMapClient) sqlMapClient)
						.getDelegate(), "sqlExecutor", SqlExecutor.class,
						sqlExecutor);
			}
		}
	}

	/**
	 * Renders the full stack trace, causes included, as one string for the error log.
	 */
	public static String getTrace(Throwable t) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		t.printStackTrace(writer);
		return stringWriter.toString();
	}

	@Override
	public DynamicBean executeGet(String sql) {
		// The statement id is "GeneralPO.getBySql", and the whole SQL string is its parameter.
		DynamicBean bean = (DynamicBean) getSqlMapClientTemplate()
				.queryForObject(
						GeneralPO.class.getSimpleName() + ".getBySql", sql);
		logger.info("get ,return " + (bean != null ? 1 : 0) + " record.");
		return bean;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<DynamicBean> executeQueryList(String sql) {
		return getSqlMapClientTemplate().queryForList(
				GeneralPO.class.getSimpleName() + ".queryBySql", sql);
	}

	@Override
	public DynamicBean executeInsert(String sql) {

		// The insert's return value is dropped, and a new empty DynamicBean is returned.
		getSqlMapClientTemplate().insert(
				GeneralPO.class.getSimpleName() + ".insertBySql", sql);
		logger.info("insertBySql:" + sql);
		return new DynamicBean();
	}

	@Override
	public DynamicBean executeUpdate(String sql) {

		int affected = getSqlMapClientTemplate().update(
				GeneralPO.class.getSimpleName() + ".updateBySql", sql);
		// The result holds only the row count, under "affected".
		DynamicBean db = new DynamicBean();
		db.put("affected", affected);
		logger.info("updateBySql:" + sql);
		logger.info("affected " + affected + " rows");
		return db;
	}

	@Override
	public DynamicBean executeDelete(String sql) {

		int affected = getSqlMapClientTemplate().delete(
				GeneralPO.class.getSimpleName() + ".deleteBySql", sql);
		DynamicBean db = new DynamicBean();
		db.put("affected", affected);
		logger.info("deleteBySql:" + sql);
		logger.info("affected " + affected + " rows");
		return db;
	}

	@Override
	public Object executeInsert(String statement, DynamicQuery query) {
		// Same translation as the InsertCommand overload, with a DynamicQuery as parameter.
		Object result = null;
		try {
			result = getSqlMapClientTemplate().insert(statement, query);
		} catch (DataAccessException e) {
			logger.error(getTrace(e));
			String msg = e.getCause().getMessage();
			int orapos = msg.indexOf("ORA-");
			if (orapos > 0) {
				msg = msg.substring(orapos);
			}
			int colonpos = msg.indexOf(":");
			if (colonpos > 4) {
				String errcode = msg.substring(0, colonpos);
				String errmsg;
				if ("ORA-00001".equals(errcode)) {
					errmsg = "该记录已存在!";
				} else if ("ORA-01722".equals(errcode)) {
					errmsg = "无效数字, 数字字段不能填写非数字数据!";
				} else {
					errmsg = msg.substring(colonpos + 1);
				}
				Throwable cause = new Throwable(errcode);
				throw new ApplicationException(errmsg, cause);
			}
			throw e;
		}
		logger.info("execute insert statement:" + statement + ",return:"
				+ result);
		return result;
	}

	@Override
	public DynamicBean call(ProcedureCommand cmd) {
		// Each non-IN parameter is first put with null, so its key exists even if never read back.
		DynamicBean bean = new DynamicBean();
		// try-with-resources closes the statement and then the connection, even when binding or
		// execution fails.
		try (Connection conn = this.getConnection();
				CallableStatement call = conn.prepareCall(cmd.getCall())) {
			List<ProcedureCommand.Parameter> params = cmd.getParameters();
			for (ProcedureCommand.Parameter p : params) {
				// Any type other than exactly "IN" is registered as an output. Only exactly "OUT"
				// is read back, so a value such as "INOUT" stays null in the result.
				if ("IN".equals(p.getIoType())) {
					// VARCHAR and unlisted types bind by setString, INTEGER by setInt, and DECIMAL
					// or DOUBLE by setDouble. A value of another class fails its cast, and a null
					// Integer or Double fails on unboxing.
					if (java.sql.Types.VARCHAR == p.getJdbcType()) {
						call.setString(p.getName(), (String) p.getValue());
						logger.info(p.getName() + "<-in->" + p.getValue());
					} else if (java.sql.Types.INTEGER == p.getJdbcType()) {
						call.setInt(p.getName(), (Integer) p.getValue());
						logger.info(p.getName() + "<-in->" + p.getValue());
					} else if (java.sql.Types.DECIMAL == p.getJdbcType()
							|| java.sql.Types.DOUBLE == p.getJdbcType()) {
						call.setDouble(p.getName(), (Double) p.getValue());
						logger.info(p.getName() + "<-in->" + p.getValue());
					} else if (java.sql.Types.DATE == p.getJdbcType()) {
						// 将java.util.Date转换为java.sql.Date
						if (p.getValue() != null) {
							// setDate needs java.sql.Date, so the value is rebuilt from its
							// millisecond time.
							java.util.Date utilDate = (java.util.Date) p
									.getValue();
							java.sql.Date sqlDate = new java.sql.Date(utilDate
									.getTime());
							call.setDate(p.getName(), sqlDate);
							logger.info(p.getName() + "<-in->" + p.getValue());
						} else {
							call.setDate(p.getName(), null);
							logger.info(p.getName() + "<-in->");
						}
					} else if (java.sql.Types.BINARY == p.getJdbcType()) {
						byte[] buf = (byte[]) p.getValue();
						if (buf != null) {
							// The stream length is the array length; a null array binds a null
							// stream.
							call.setBinaryStream(p.getName(),
									new ByteArrayInputStream(buf), buf.length);
						} else {
							call.setBinaryStream(p.getName(), null);
						}
						logger.info(p.getName() + "<-in->binary data, size:"
								+ (buf != null ? buf.length : 0));
					} else {
						call.setString(p.getName(), (String) p.getValue());
						logger.info(p.getName() + "<-in->" + p.getValue());
					}
				} else {
					call.registerOutParameter(p.getName(), p.getJdbcType());
					bean.put(p.getName(), null);
					logger.info(p.getName() + "<-out->");
				}
			}
			logger.info("run-->" + cmd.getCall());
			call.execute();
			// Outputs are read by name with the getter that matches the same type mapping.
			for (ProcedureCommand.Parameter p : params) {
				if ("OUT".equals(p.getIoType())) {
					if (java.sql.Types.VARCHAR == p.getJdbcType()) {
						String val = call.getString(p.getName());
						bean.put(p.getName(), val);
					} else if (java.sql.Types.INTEGER == p.getJdbcType()) {
						// getInt returns 0 for SQL NULL, so a null output is stored as 0;
						// getDouble likewise gives 0.0.
						Integer val = call.getInt(p.getName());
						bean.put(p.getName(), val);
					} else if (java.sql.Types.DECIMAL == p.getJdbcType()
							|| java.sql.Types.DOUBLE == p.getJdbcType()) {
						Double val = call.getDouble(p.getName());
						bean.put(p.getName(), val);
					} else {
						String val = call.getString(p.getName());
						bean.put(p.getName(), val);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including a bad parameter cast, becomes an ApplicationException with
			// cause "-5".
			e.printStackTrace();
			throw new ApplicationException(e.getMessage(), new Throwable("-5"));
		}
		return bean;
	}
}
