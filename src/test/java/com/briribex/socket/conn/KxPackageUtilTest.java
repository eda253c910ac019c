package com.briribex.socket.conn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.lorrevio.blue.model.DynamicBean;

public class KxPackageUtilTest {

    @Test
    public void headerIntsAreBigEndian() {
        assertArrayEquals(new byte[] {0, 0, 3, (byte) 0xEA}, KxPackageUtil.toByteArray(1002, 4));
        assertEquals(0x7F01FF02, KxPackageUtil.toInt(KxPackageUtil.toByteArray(0x7F01FF02, 4)));
    }

    @Test
    public void codesSentAsTextAndMissingKeysReadAsNumbers() {
        DynamicBean bean = KxPackageUtil.convert("{\"returncode\":\"-1\",\"data\":{\"count\":\"12\"}}");
        assertEquals(-1, bean.getInteger("returncode"));
        assertEquals(0, bean.getInteger("cmdid"));
        assertEquals(7, bean.getInteger("cmdid", 7));
        assertEquals(12, ((DynamicBean) bean.get("data")).getInteger("count"));
        assertTrue(KxPackageUtil.convert("").isEmpty());
        assertTrue(KxPackageUtil.convert("not json").isEmpty());
    }
}
