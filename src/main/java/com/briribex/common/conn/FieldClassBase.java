package com.briribex.common.conn;

/**
 * Base of an application's request field names.
 */
public class FieldClassBase {
}
