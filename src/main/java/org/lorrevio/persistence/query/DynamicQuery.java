/*
 * Typed DynamicBean map taken by executeGet and by executeInsert's query form.
 */
package org.lorrevio.persistence.query;

import org.lorrevio.blue.model.DynamicBean;

/**
 * 查询参数
 *
 */
public class DynamicQuery extends DynamicBean {

	private static final long serialVersionUID = 1L;
}
