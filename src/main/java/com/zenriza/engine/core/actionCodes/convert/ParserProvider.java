/*
 * Base for lookups that map a type to an AbstractParser: a type name is first turned into an
 * integer code by the AbstractDataTypeConverter and then handed to the subclass's getParser. The
 * constructor also fetches the shared IDatatypeConverter and rethrows any failure as an unchecked
 * RuntimeException.
 */
package com.zenriza.engine.core.actionCodes.convert;

import com.zenriza.engine.core.IDatatypeConverter;
import com.zenriza.engine.core.UtilsService;

public abstract class ParserProvider {
	protected AbstractDataTypeConverter dataTypeProvider;
	protected IDatatypeConverter datatypeConverter;

	public ParserProvider(AbstractDataTypeConverter dataTypeProvider) {
		this.dataTypeProvider = dataTypeProvider;
		try {
			this.datatypeConverter = UtilsService.getXmlUtils().getDatatypeConverter();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public AbstractParser getParser(String type) {
		return getParser(dataTypeProvider.getDataType(type));
	}

	public abstract AbstractParser getParser(int dataType);
}
