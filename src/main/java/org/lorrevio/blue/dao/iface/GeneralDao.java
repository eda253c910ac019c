/*
 * Declares SQL execution entry points that return DynamicBean rows, plain objects or counts. One
 * group takes a statement name with a parameter object, such as InsertCommand or DynamicQuery.
 * Another takes raw SQL strings, and call runs a ProcedureCommand.
 */
package org.lorrevio.blue.dao.iface;

import java.sql.Connection;
import java.util.List;

import org.lorrevio.blue.model.DeleteCommand;
import org.lorrevio.blue.model.DynamicBean;
import org.lorrevio.blue.model.GeneralPO;
import org.lorrevio.blue.model.InsertCommand;
import org.lorrevio.blue.model.ProcedureCommand;
import org.lorrevio.blue.model.UpdateCommand;
import org.lorrevio.persistence.query.DynamicQuery;

/**
 * sql执行器
 *
 */
public interface GeneralDao {

	boolean isNotUnique(Object entity, String tableName, String uniquekeys);

	int executeDelete(String statement, DeleteCommand command);

	Object executeInsert(String statement, InsertCommand command);

	List<DynamicBean> executeQueryList(String statement, GeneralPO parameter);

	/**
	 * An argument whose static type is GeneralPO binds to the overload above, not to this Object
	 * one.
	 */
	List<DynamicBean> executeQueryList(String statement, Object parameter);

	List<DynamicBean> executeQueryList(String statement, Object parameter,
			int start, int limit);

	Object executeQueryObject(String statement, Object parameter);

	int executeUpdate(String statement, UpdateCommand command);

	DynamicBean executeGet(String namedStatement, DynamicQuery query);

	/**
	 * Exposes a JDBC Connection directly, for work outside these methods.
	 */
	Connection getConnection();

	DynamicBean executeGet(String sql);

	List<DynamicBean> executeQueryList(String sql);

	DynamicBean executeInsert(String sql);

	DynamicBean executeUpdate(String sql);

	DynamicBean executeDelete(String sql);

	Object executeInsert(String statement, DynamicQuery query);

	DynamicBean call(ProcedureCommand cmd);
}
