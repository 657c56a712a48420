// Stand-in for the etop card-OCR engine (no registry serves it): "recognises" a card photo by reading the text of
// stubs/data/card_<type>.txt (directory from system property ecar.card), one "项目:内容" line each, as the app's parsers read it.
package com.etop.widget;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CardRecognizer {
	/** nMainId: Config.PassPort code; throws when the type is unknown, there is no photo or nothing is read */
	public static String recognize(int nMainId, File photo) throws Exception {
		String type = nMainId == Config.PassPort.IDCard.getCode() ? "idcard"
				: nMainId == Config.PassPort.DrivingLicence.getCode() ? "drivinglicence" : null;
		if (type == null) throw new Exception("不支持的证件类型" + nMainId);
		if (photo == null || !photo.isFile()) throw new Exception("没有照片");
		File f = new File(System.getProperty("ecar.card", "stubs/data"), "card_" + type + ".txt");
		String text = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim() : "";
		if (text.isEmpty()) throw new Exception("未识别");
		return text;
	}
}
