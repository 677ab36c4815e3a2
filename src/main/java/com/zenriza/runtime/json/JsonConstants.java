/*
 * Qualified names and namespace strings for the XML form of JSON. xsi:type and xsi:nil are the
 * attributes HierarchyEventWriter reads. The json namespace qualifies the array and array-item
 * markers.
 */
package com.zenriza.runtime.json;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

public class JsonConstants {

	public static final QName XML_TYPE = new QName(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type", "xsi"); //$NON-NLS-1$

	public static final String XSI_NAMESPACE_URI = XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI;

	public static final String JSON_NAMESPACE_URI = "http://www.vendor.example/2014/json"; //$NON-NLS-1$
	
	public static final QName XML_NIL = new QName(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "nil", "xsi"); //$NON-NLS-1$

	public static final QName JSON_ARRAY = new QName(JSON_NAMESPACE_URI, "array", "json"); //$NON-NLS-1$

	public static final String jsonPrefix = "json"; //$NON-NLS-1$

	public static final String xsiPrefix = "xsi"; //$NON-NLS-1$

	public static final QName JSON_ARRAY_ITEM = new QName(JSON_NAMESPACE_URI, "array_item", "json"); //$NON-NLS-1$
	
}
