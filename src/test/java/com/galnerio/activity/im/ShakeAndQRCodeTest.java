/*
 * Tests the shake screen and the QR code scanner against the servers from ImScreens. The shake
 * test feeds a simulated accelerometer event, then follows whichever of five result cards becomes
 * visible, because the server's answer decides which one appears. The QR tests draw a real QR code
 * image with ZXing and hand it to the scanner as a picked picture. They then check which screen
 * the decoded text opens, and that an add-user code without a numeric id opens nothing.
 */
package com.galnerio.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galnerio.R;
import com.galnerio.activity.web.OpenWebActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import im.yixin.plugin.barcode.result.Result;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Shake, and reading a QR code from a picked picture. */
public class ShakeAndQRCodeTest extends ImScreens {

    @Test
    public void shakeFindsSomethingAndOpensIt() throws Exception {
        ShakeActivity shake = show(ShakeActivity.class, new Intent());
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // An accelerometer reading of 20 on the x axis goes to every registered listener. A
        // recognised shake shows up as a 200 ms vibration and the 正在搜寻 hint.
        shadowOf((SensorManager) shake.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {20, 0, 0}).build());
        assertEquals(200, shadowOf((Vibrator) shake.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("正在搜寻", text(root(shake), R.id.shake_hand_hint));
        // Advances the main looper's clock by a second before polling for a result card.
        idle(1000);
        // cards and opens are parallel arrays: clicking cards[i] should open opens[i] in
        // OpenWebActivity. The null at index 2 marks the member card, which opens a profile
        // instead.
        int[] cards = {R.id.shake_item_goods_layout, R.id.shake_item_tiezi_layout, R.id.shake_item_member_layout,
                R.id.shake_item_padou_layout, R.id.shake_item_youhuiquan_layout};
        String[] opens = {"html/buy/goods.html?gdid=5001", "html/tie/tie.html?tieid=900", null, "html/me/mycoin.html?",
                "html/me/mypackage.html"};
        until(() -> visible(shake, cards) >= 0);
        // The test clicks the first visible card, whichever kind the server returned.
        int found = visible(shake, cards);
        shake.findViewById(cards[found]).performClick();
        Intent open = started(shake);
        if (opens[found] == null) {
            assertEquals(ContactMemberInfoActivity.class.getName(), open.getComponent().getClassName());
            // The member card's profile holds a memberid above ME's 10001.
            assertTrue(JSON.parseObject(open.getStringExtra("recentperson_url")).getIntValue("memberid") > 10001);
        } else {
            assertEquals(OpenWebActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(opens[found], open.getStringExtra("ec_url"));
        }
        // Whatever was found, the first yaoyiyao.php request carried member "1".
        assertEquals("1", api.received("/appfind/yaoyiyao.php").get(0).get("member"));
    }

    /**
     * Returns the index of the first visible view in ids, or -1 if none is visible, which keeps
     * until polling.
     */
    private static int visible(Activity a, int[] ids) {
        for (int i = 0; i < ids.length; i++) {
            if (a.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    /** Picks a picture of a QR code holding text on the scanner; what the scanner then opened. */
    private Intent scan(String text) throws Exception {
        BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                // Copies the 240 by 240 bit matrix into the image pixel for pixel: set bits black
                // (0), the rest white (0xffffff).
                image.setRGB(x, y, bits.get(x, y) ? 0 : 0xffffff);
            }
        }
        // A temp PNG removed when the JVM exits; its file URI stands as the picked picture.
        File picture = File.createTempFile("qrcode", ".png");
        picture.deleteOnExit();
        ImageIO.write(image, "png", picture);

        CalcQRCodeActivity scanner = show(CalcQRCodeActivity.class, new Intent());
        // decode_local asks for a picture with ACTION_GET_CONTENT. Answering that request with
        // RESULT_OK and the file URI simulates the user picking it.
        scanner.findViewById(R.id.decode_local).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The scanner finishes after decoding and acting, so the intent it started can then be
        // read.
        until(() -> scanner.isFinishing());
        return started(scanner);
    }

    @Test
    public void qrCodeFromAPictureOpensTheMemberOrTheGoods() throws Exception {
        // An adduser.php link with a numeric userid opens that member's profile, here memberid
        // 10003.
        Intent member = scan("http://127.0.0.1:18080/app/adduser.php?userid=10003");
        assertEquals(ContactMemberInfoActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(10003, JSON.parseObject(member.getStringExtra("recentperson_url")).getIntValue("memberid"));

        // Text that is not an add-user link, here a goods page path, opens in OpenWebActivity
        // unchanged as ec_url.
        Intent goods = scan("html/buy/goods.html?gdid=5001");
        assertEquals(OpenWebActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("html/buy/goods.html?gdid=5001", goods.getStringExtra("ec_url"));
    }

    @Test
    public void anAddUserCodeWithoutANumberKeepsScanning() throws Exception {
        CalcQRCodeActivity scanner = show(CalcQRCodeActivity.class, new Intent());
        // onCaptureResult is called directly with a non-numeric userid. The scanner must start
        // nothing and stay open.
        scanner.onCaptureResult(new Result("http://127.0.0.1:18080/app/adduser.php?userid=abc", Result.QR), false);
        assertEquals(null, started(scanner));
        assertFalse(scanner.isFinishing());
    }
}
