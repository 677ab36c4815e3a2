/*
 * Implements the JSON tree: JsonArray keeps child nodes in order, JsonObject extends it with a
 * name index and a key order, and JsonValue holds one scalar that is a String, Number, Boolean or
 * null. The outer class supplies defaults that answer false to the scalar-type tests and throw
 * RuntimeException, with a localized message, for the other operations, so a subclass supports an
 * operation only by overriding it. Because JsonObject extends JsonArray, an object's members are
 * also its positional children. Each node's toString writes its subtree as line-broken JSON text
 * by recursing into the children.
 */
package com.zenriza.runtime.json;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class JsonNodeImpl extends JsonNode {
	static class JsonArray extends JsonNodeImpl {
		/**
		 * Children in insertion order; JsonObject also stores its members here, so length,
		 * get(int) and getIterator see them by position.
		 */
		List<JsonNode> nodes = new ArrayList<JsonNode>();

		@Override
		public Iterator getIterator() {
			return nodes.iterator();
		}

		@Override
		public boolean isNull() {
			throw new RuntimeException(Messages.getString("JsonNodeImpl.5")); //$NON-NLS-1$
		}

		@Override
		public void add(JsonNode node) {
			nodes.add(node);
		}

		@Override
		public int length() {
			return nodes.size();
		}

		/**
		 * Looks up the child and throws when it is a JsonValue holding null, with a message that
		 * starts with the position; a position out of range fails in List.get with
		 * IndexOutOfBoundsException.
		 */
		private JsonNode getNotNull(int position) {
			if (isNull(position))
				throw new RuntimeException(position + Messages.getString("JsonNodeImpl.6")); //$NON-NLS-1$
			return nodes.get(position);
		}

		@Override
		public JsonNode get(int position) {
			return getNotNull(position);
		}

		@Override
		public boolean isNull(int position) {
			// Only a JsonValue whose value is null counts; a nested array or object, or a Java
			// null entry, gives false.
			JsonNode node = nodes.get(position);
			if (node != null && node instanceof JsonValue) {
				if (((JsonValue) node).isNull())
					return true;
			}
			return false;
		}

		@Override
		public String toString() {
			// Each child goes on its own line after the bracket, with a comma after every child
			// but the last, and a container child gets an extra line break before its comma; for
			// example [1, 2] prints as "[", "1,", "2", "]" on four lines, and an empty array as
			// "[" and "]".
			String tmp = "["; //$NON-NLS-1$
			int i = 0;
			int size = nodes.size();
			for (int j = 0; j < nodes.size(); j++) {
				JsonNode node = nodes.get(j);
				tmp += "\n"; //$NON-NLS-1$
				tmp += node.toString();
				i++;
				if (i < size) {
					if (node.isArray() || node.isObject()) {
						tmp += "\n"; //$NON-NLS-1$
					}
					tmp += ","; //$NON-NLS-1$
				}

			}
			tmp += "\n]"; //$NON-NLS-1$
			return tmp;
		}
	}

	static class JsonObject extends JsonArray {

		/**
		 * Name lookup; a repeated name keeps only the last node here, while keys and the
		 * positional list keep every add.
		 */
		Map<String, JsonNode> index = new HashMap<String, JsonNode>();

		/**
		 * Member names in insertion order, which toString follows.
		 */
		List<String> keys = new ArrayList<String>();

		@Override
		public void add(String name, JsonNode node) {
			super.add(node);
			keys.add(name);
			index.put(name, node);
		}

		@Override
		public Collection<String> keys() {
			// A copy, so changing the returned collection leaves this object unaltered.
			return new ArrayList<String>(keys);
		}

		@Override
		public JsonNode get(String name) {
			// Returns null for an absent name rather than throwing, unlike get(int).
			return index.get(name);
		}

		@Override
		public boolean isNull(String name) {
			JsonNode node = index.get(name);
			if (node != null && node instanceof JsonValue) {
				if (((JsonValue) node).isNull()) {
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean exists(String name) {
			// True also for a member holding JSON null; isNull(String) tells that case apart.
			JsonNode node = index.get(name);
			if (node != null) {
				return true;
			}
			return false;
		}

		@Override
		public String toString() {
			String tmp = "{"; //$NON-NLS-1$
			int i = 0;
			int size = keys.size();
			// A repeated name is printed once per add, each time with the last node stored for it.
			for (String key : keys()) {
				JsonNode node = index.get(key);
				tmp += "\n"; //$NON-NLS-1$
				// Member names are written as JSON strings, escaped.
				tmp += JsonEventWriter.quote(key, true) + " : "; //$NON-NLS-1$
				tmp += node.toString();
				i++;
				if (i < size) {
					if (node.isArray() || node.isObject()) {
						tmp += "\n"; //$NON-NLS-1$
					}
					tmp += ","; //$NON-NLS-1$
				}
			}
			tmp += "\n}"; //$NON-NLS-1$
			return tmp;
		}
	}

	static class JsonValue extends JsonNodeImpl {

		/**
		 * Holds a String, Number, Boolean, or null for JSON null; the setters store the argument
		 * as given.
		 */
		Object value;

		int type;

		public String getString() {
			if (value instanceof String) {
				return (String) value;
			}
			else if (value instanceof Boolean) {
				return String.valueOf(value);
			}
			else if (value instanceof Number) {
				// Every number prints all its digits: a BigInteger or BigDecimal as parsed, an
				// Integer, Long or Double as Java writes it.
				return value.toString();
			}
			// Reached for a null value or any other type, so JSON null reads as Java null.
			return null;
		}

		public String toString() {
			String tmp = ""; //$NON-NLS-1$
			// Strings are quoted and escaped while numbers and booleans print bare through
			// getString, so the number 5 prints as 5 but the string "5" prints with quotes.
			if (value instanceof String) {
				tmp += JsonEventWriter.quote((String) value, true);
			}
			else if (value != null) {
				tmp += getString();
			}
			else {
				tmp += "null"; //$NON-NLS-1$
			}
			return tmp;
		}

		public Number getNumber() {
			if (value instanceof Number) {
				return (Number) value;
			}
			else if (value instanceof String) {
				// A string with a dot is parsed as a double, so "2.50" gives BigDecimal 2.5; any
				// other string must be a whole number in long range, or Long.valueOf throws
				// NumberFormatException, as for "1e3".
				if (((String) value).contains(".")) { //$NON-NLS-1$
					return BigDecimal.valueOf(Double.valueOf((String) value));
				}
				else {
					return BigInteger.valueOf(Long.valueOf((String) value));
				}
			}
			else if (value instanceof Boolean) {
				// true maps to 1 and false to 0.
				return BigInteger.valueOf(((Boolean) value) ? 1 : 0);
			}
			return null;
		}

		public Boolean getBoolean() {
			if (value instanceof Boolean) {
				return (Boolean) value;
			}
			else if (value instanceof String) {
				// Boolean.valueOf is true only for "true" in any letter case; every other string
				// gives false.
				return Boolean.valueOf((String) value);
			}
			else if (value instanceof Number) {
				// The value is truncated to an int first, so 0.9 and any negative number give
				// false while 2 gives true.
				int i = ((Number) value).intValue();
				if (i > 0)
					return true;
				else
					return false;
			}
			return null;
		}

		public boolean isNull() {
			if (value == null)
				return true;
			return false;
		}

		public boolean isString() {
			return (value instanceof String);
		}

		public boolean isNumber() {
			return (value instanceof Number);
		}

		public boolean isBoolean() {
			return (value instanceof Boolean);
		}

		@Override
		public void setString(String value) {
			this.value = value;
		}

		@Override
		public void setNull() {
			this.value = null;
		}

		@Override
		public void setBoolean(Boolean value) {
			this.value = value;
		}

		@Override
		public void setNumber(Number value) {
			this.value = value;
		}
	}

	@Override
	public boolean isObject() {
		return this instanceof JsonObject;
	}

	@Override
	public boolean isArray() {
		// Also true for a JsonObject, which extends JsonArray; test isObject first to tell the two
		// apart.
		return this instanceof JsonArray;
	}

	@Override
	public boolean isString() {
		return false;
	}

	@Override
	public boolean isNumber() {
		return false;
	}

	@Override
	public boolean isBoolean() {
		return false;
	}

	/**
	 * The defaults from here on throw for any operation the concrete node kind does not override,
	 * such as getString on an array.
	 */
	@Override
	public String getString() {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.0")); //$NON-NLS-1$
	}

	@Override
	public Boolean getBoolean() {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.1")); //$NON-NLS-1$
	}

	@Override
	public Number getNumber() {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.2")); //$NON-NLS-1$
	}

	@Override
	public boolean isNull() {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.3")); //$NON-NLS-1$
	}

	@Override
	public Iterator getIterator() {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.4")); //$NON-NLS-1$
	}

	@Override
	public int length() {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.7")); //$NON-NLS-1$
	}

	@Override
	public JsonNode get(int position) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.8")); //$NON-NLS-1$
	}

	@Override
	public boolean exists(String name) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.9")); //$NON-NLS-1$
	}

	@Override
	public Collection<String> keys() {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.10")); //$NON-NLS-1$
	}

	@Override
	public JsonNode get(String name) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.11")); //$NON-NLS-1$
	}

	@Override
	public boolean isNull(String name) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.12")); //$NON-NLS-1$
	}

	@Override
	public boolean isNull(int position) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.13")); //$NON-NLS-1$
	}

	@Override
	public void add(String name, JsonNode node) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.14")); //$NON-NLS-1$
	}

	@Override
	public void setString(String value) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.15")); //$NON-NLS-1$
	}

	/**
	 * Set a null value.
	 */
	@Override
	public void setNull() {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.16")); //$NON-NLS-1$
	}

	/**
	 * Set a boolean value.
	 */
	@Override
	public void setBoolean(Boolean value) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.17")); //$NON-NLS-1$
	}

	/**
	 * Set a number value.
	 */
	@Override
	public void setNumber(Number value) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.18")); //$NON-NLS-1$
	}

	@Override
	public void add(JsonNode node) {
		throw new RuntimeException(Messages.getString("JsonNodeImpl.19")); //$NON-NLS-1$
	}

	/**
	 * Fetches JSON over HTTP, parses it as UTF-8, then prints the tree and whether the root is a
	 * string.
	 */
	public static void main(String[] args) throws Exception {
		URL url = new URL("http://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote?format=json"); //$NON-NLS-1$
		JsonNode root = parse(url.openConnection().getInputStream(), "UTF-8"); //$NON-NLS-1$
		System.out.println(root);
		System.out.println(root.isString());
	}

}
