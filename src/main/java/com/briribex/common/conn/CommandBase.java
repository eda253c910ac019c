package com.briribex.common.conn;

/**
 * Base of an application's command table (command ids and request addresses).
 */
public class CommandBase {
}
