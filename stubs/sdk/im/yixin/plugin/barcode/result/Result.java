package im.yixin.plugin.barcode.result;

/**
 * Stand-in for the barcode plugin's decoded-code value (the plugin cannot be had here): the decoded
 * text and its format number, QR = 12.
 */
public class Result {
	public static final int QR = 12;

	private final String text;
	private final int barcodeFormat;

	public Result(String text, int barcodeFormat) {
		this.text = text;
		this.barcodeFormat = barcodeFormat;
	}

	public String getText() {
		return text;
	}

	public int getBarcodeFormat() {
		return barcodeFormat;
	}
}
