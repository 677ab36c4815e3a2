package com.zenriza.engine.core.objects.data.baseobjects;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

/**
 * Checks the text of a variable against its type before it is parsed.
 */
public class StringOperations {

	private StringOperations() {
	}

	/**
	 * Fails when the text is not a value of the type (Integer, Long, Float or Boolean); a null
	 * value and other types pass.
	 */
	public static void verifyType(String name, String value, String type) throws EngineExceptionI {
		if (value == null || type == null)
			return;
		try {
			switch (type) {
			case "Integer":
				Integer.parseInt(value);
				break;
			case "Long":
				Long.parseLong(value);
				break;
			case "Float":
				Float.parseFloat(value);
				break;
			case "Boolean":
				if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
					throw new NumberFormatException(value);
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {
			throw new EngineExceptionI("The variable " + name + " is not of type " + type + ": " + value, e);
		}
	}
}
