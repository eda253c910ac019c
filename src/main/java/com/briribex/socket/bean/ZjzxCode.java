/*
 * Declares short command codes in three groups: 0x03FC and 0x03FE, a consecutive block from 0x044C
 * to 0x0452, and a consecutive block from 0x04B0 (decimal 1200) to 0x04B8.
 */
package com.briribex.socket.bean;

public interface ZjzxCode {
    /**
     * Sits directly below the 0x04B1 to 0x04B8 block that follows.
     */
    public static final short CMD_CODE = 0x04B0;

    public static final short CMD_CODE_STATUS = 0x03FC;
    public static final short CMD_CODE_MEMBERSTATUS = 0x03FE;
    public static final short CMD_CODE_USER = 0x044C;
    
    public static final short CMD_CODE_LOGIN = 0x044D;
    public static final short CMD_CODE_PEIDUI = 0x044E;
    public static final short CMD_CODE_HUIFU = 0x044F;
    public static final short CMD_CODE_CREATE = 0x0450;
    public static final short CMD_CODE_OVER = 0x0451;
    public static final short CMD_CODE_OFF = 0x0452;
    
    public static final short CMD_CODE_TRANSFER_01 = 0x04B1;
    public static final short CMD_CODE_TALKOVERBYCLIENT = 0x04B2;
    public static final short CMD_CODE_TALKOVER = 0x04B3;
    
    public static final short CMD_CODE_TRANSFER_04 = 0x04B4;
   
    public static final short CMD_CODE_WAITERCOUNT = 0x04B5;
    public static final short CMD_CODE_WAITERLIST = 0x04B6;
    public static final short CMD_CODE_SERVICELIST = 0x04B7;
    public static final short CMD_CODE_MAXRECEPTION= 0x04B8;
    
    
}
