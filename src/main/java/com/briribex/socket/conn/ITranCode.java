/*
 * Holds one int command constant, CODE_SYS_MESSAGE, with value 2.
 */
package com.briribex.socket.conn;

public class ITranCode {

	public static final int CODE_SYS_MESSAGE = 0x0002;
    
}
