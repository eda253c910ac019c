/*
 * Typed DynamicBean map matching executeDelete's parameter type.
 */
package org.lorrevio.blue.model;

/**
 * sql参数
 *
 */
public class DeleteCommand extends DynamicBean {

	private static final long serialVersionUID = 1L;
}
