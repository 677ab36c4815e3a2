import com.zenriza.engine.core.UtilsService;
import com.zenriza.runtime.json.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Converts the JSON file given on the command line to XML, prints it, converts that XML back to
 * JSON and prints that.
 */
public class JsonXmlExample {
	public static void main(String[] args) throws Exception {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		try (InputStream json = new FileInputStream(args[0])) {
			UtilsService.getJsonUtils().jsonStreamToXmlStream(json, "UTF-8", xml, "UTF-8", Map.of());
		}
		System.out.println(xml.toString(StandardCharsets.UTF_8));

		ByteArrayOutputStream json = new ByteArrayOutputStream();
		JsonUtils.convertXmlToJson(new ByteArrayInputStream(xml.toByteArray()), json, "UTF-8", "UTF-8");
		System.out.println(json.toString(StandardCharsets.UTF_8));
	}
}
