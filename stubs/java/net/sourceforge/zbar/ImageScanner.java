// Working replacement for the zbar barcode library: decodes the Y800 luminance bytes with ZXing.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import java.util.Collections;

public class ImageScanner {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet();

	public ImageScanner() {
		reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
	}

	/** Scan density has no ZXing counterpart: ZXing always reads the whole frame. */
	public int setConfig(int symbol, int config, int value) {
		return 0;
	}

	/** @return the number of codes found (0 or 1) */
	public int scanImage(Image image) {
		results = new SymbolSet();
		if (!"Y800".equals(image.format) || image.data == null) return 0;
		PlanarYUVLuminanceSource src = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				0, 0, image.width, image.height, false);
		try {
			results.symbols.add(new Symbol(reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(src))).getText()));
		} catch (ReaderException e) {
			return 0;
		} finally {
			reader.reset();
		}
		return 1;
	}

	public SymbolSet getResults() {
		return results;
	}
}
