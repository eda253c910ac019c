/*
 * Collects a procedure call string and an ordered list of named parameters, each with its
 * direction, java.sql.Types code and value. addParameter returns this, so a call builds in one
 * chain, e.g. new ProcedureCommand("{call p(?, ?)}").addParameter("a", "IN", Types.INTEGER,
 * 1).addParameter("b", "OUT", Types.VARCHAR, null).
 */
package org.lorrevio.blue.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储过程调用: call语句, 如 "{call proc(?, ?)}", 及按名称的参数
 *
 */
public class ProcedureCommand {

	private final String call;
	private final List<Parameter> parameters = new ArrayList<Parameter>();

	public ProcedureCommand(String call) {
		this.call = call;
	}

	/**
	 * @param ioType
	 *            "IN" 或 "OUT"
	 * @param jdbcType
	 *            java.sql.Types
	 */
	public ProcedureCommand addParameter(String name, String ioType,
			int jdbcType, Object value) {
		parameters.add(new Parameter(name, ioType, jdbcType, value));
		return this;
	}

	public String getCall() {
		return call;
	}

	public List<Parameter> getParameters() {
		// Returns the internal list itself, so changes made by the caller alter this command.
		return parameters;
	}

	/**
	 * Immutable: every field is final and set once in the constructor.
	 */
	public static class Parameter {
		private final String name;
		private final String ioType;
		private final int jdbcType;
		private final Object value;

		public Parameter(String name, String ioType, int jdbcType, Object value) {
			this.name = name;
			this.ioType = ioType;
			this.jdbcType = jdbcType;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getIoType() {
			return ioType;
		}

		public int getJdbcType() {
			return jdbcType;
		}

		public Object getValue() {
			return value;
		}
	}
}
