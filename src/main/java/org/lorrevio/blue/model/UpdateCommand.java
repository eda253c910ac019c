/*
 * Typed DynamicBean map matching executeUpdate's UpdateCommand parameter.
 */
package org.lorrevio.blue.model;

/**
 * sql参数
 *
 */
public class UpdateCommand extends DynamicBean {

	private static final long serialVersionUID = 1L;
}
