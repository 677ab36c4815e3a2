package com.zenriza.engine.core.common;

import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Static helpers for splitting comma expressions, probing JDBC tables and columns, zlib
 * compression, stream reading, purge-parameter maps and file-mask expansion.
 */
public class CommonUtils {
	/**
	 * Inner (non-static) node of a parsed group expression, so instances need an enclosing
	 * CommonUtils, hence INSTANCE.new Group().
	 */
	class Group {
		Group parent;

		List<Group> children = new ArrayList<Group>();

		String current;

		String code;

		Group addGroup() {
			Group group = new Group();
			group.parent = this;
			children.add(group);
			return group;
		}

		@Override
		public String toString() {
			// A node with no text of its own prints its children joined by commas in parentheses;
			// e.g. children "a" and "b" give "(a,b)".
			if (current == null || current.isEmpty()) {
				String result = "(";
				for (int i = 0; i < children.size(); i++) {
					Group grp = children.get(i);
					if (i > 0)
						result += ",";
					result += grp.toString();
				}
				result += ")";
				return result;
			} else
				return current;
		}
	}

	/**
	 * Enclosing instance needed only to create inner Group objects from static code.
	 */
	static CommonUtils INSTANCE = new CommonUtils();

	/**
	 * Splits an expression at top-level commas and parentheses into Group children; quoted text
	 * and calls like "f(" are skipped whole. Returns null for null input.
	 */
	public static Group splitGroupExpression(final String expression) {

		if (expression == null)
			return null;

		Group mainGroup = INSTANCE.new Group();
		Group currentGroup = mainGroup;

		/**
		 * Pattern matching quotes, parentheses, commas and function calls.
		 */
		Pattern pattern = Pattern.compile("((')|(\\()|(\\))|(,)|([A-Za-z0-9]\\())");
		Matcher m = pattern.matcher(expression);
		/** Location of the sub-string in the main source string */
		int start = 0;
		/**
		 * 0 = outside any string or function, -1 = inside a quoted string, > 0 =
		 * nesting depth inside a function call.
		 */
		int mode = 0;
		int depth = 0;
		while (m.find()) {
			// Group 1 wraps the whole alternation, so the alternatives start at group 2; an
			// unmatched group reports start -1.
			int groupId = 2;
			int quoteStart = m.start(groupId++);
			int openStart = m.start(groupId++);
			int closeEnd = m.start(groupId++);
			int comma = m.start(groupId++);
			int funcStart = m.start(groupId++);

			if (mode == 0) {

				if (quoteStart > -1) {
					mode = -1;
					continue;
				} else if (funcStart > -1) {
					mode = 1;
					continue;
				} else if (openStart > -1) {
					depth++;
					System.out.println("sub Group");
					String part = expression.substring(start, openStart);
					start = openStart + 1;
					continue;

				} else if (closeEnd > -1) {
					// Closing parenthesis at top level ends a pending part; currentGroup never
					// changes, so all parts land flat under mainGroup.
					depth--;
					System.out.println("end Group");
					String part = expression.substring(start, closeEnd);
					if (!part.isEmpty())
						currentGroup.addGroup().current = part;

					start = closeEnd + 1;
					continue;
				} else if (comma > -1) {
					String part = expression.substring(start, comma);
					if (!part.isEmpty())
						currentGroup.addGroup().current = part;
					System.out.println("end Group");
					start = comma + 1;
				}
			} else if (mode == -1) {
				// Only another quote leaves string mode; a doubled quote '' leaves and re-enters
				// it, so it works as an escape.
				if (quoteStart > -1) {
					mode = 0;
				}
				continue;
			} else {
				// mode for function inner, closing ')' is needed.
				if (mode > 0) {
					if (closeEnd > -1) {
						// A nested "(" inside a call matches as a call start when a letter or
						// digit precedes it, otherwise as openStart; either way depth goes up by
						// one.
						mode--;
					} else if (openStart > -1 || funcStart > -1) {
						mode++;
					}
				}
			}
		}

		// With no split point the whole expression becomes the root's own text, so toString
		// returns it unchanged.
		if (start > 0) {
			// nothing is left after a closing parenthesis or comma at the very end
			if (start < expression.length())
				currentGroup.addGroup().current = expression.substring(start);
		} else {
			currentGroup.current = expression;
		}

		return mainGroup;
	}

	/**
	 * Fonction qui permet de splitter une chaine de caractère en fonction des
	 * virgules.
	 *
	 * Prend en compte les chaines de caractères
	 *
	 * @param str
	 * @return
	 */
	public static List<String> splitCommaExpression(String str) {
		List<String> result = null;
		// Comments may hold commas or quotes, so each one is swapped for a marker, the text is
		// split, and the markers are put back in order.
		if (str.contains("/*")) {
			List<String> comments = new ArrayList<String>();
			String replacement = "__zorglubCkrrmsblrrp__";
			String regex = "([^:]|^)\\/\\/.*$|(?s)/\\*(.)*?\\*/";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(str);
			StringBuilder builder = new StringBuilder();
			int cursor = 0;
			while (matcher.find()) {
				builder.append(str.substring(cursor, matcher.start(0)));
				cursor = matcher.end(0);
				comments.add(str.substring(matcher.start(0), matcher.end(0)));
				builder.append(replacement);
			}
			if (cursor < str.length()) {
				builder.append(str.substring(cursor));
			}
			result = splitCommaExpression(builder.toString(), 0);
			List<String> parts = new ArrayList<String>(result.size());
			try {
				int index = 0;
				for (String part : result) {
					while (part.contains(replacement)) {
						// replaceFirst treats the comment as a replacement string, so a '$' or '\'
						// in it can throw; the catch then splits the raw text instead.
						part = part.replaceFirst(replacement, comments.get(index++));
					}
					parts.add(part);
				}
				return parts;
			} catch (Exception ex) {
				return splitCommaExpression(str, 0);
			}
		}
		result = splitCommaExpression(str, 0);
		return result;
	}

	/**
	 * Splits at commas outside quotes and parentheses. Mode 1 first strips one enclosing pair of
	 * parentheses from the trimmed text. Null gives an empty immutable list.
	 */
	public static List<String> splitCommaExpression(String str, int mode) {

		if (str != null) {

			/**
			 * Pattern matching quotes, parentheses and commas.
			 */
			Pattern pattern = Pattern.compile("((')|(\\()|(\\))|(,))");
			String source = null;

			if (mode == 1) {
				source = str.trim();
				if (source.startsWith("(") && source.endsWith(")")) {
					source = source.substring(1, source.length() - 1);
				} else {
					// Without a full enclosing pair the untrimmed text is used, so outer spaces
					// are kept.
					source = str;
				}
			} else {
				source = str;
			}

			Matcher m = pattern.matcher(source);

			/**
			 * Create an arrayList of String type to add the sub-strings, for later
			 * retrieval.
			 */
			List<String> list = new ArrayList<String>();

			/** Location of the sub-string in the main source string */
			int start = 0;
			/**
			 * 0 = outside any string or parenthesis, -1 = inside a quoted string, > 0 =
			 * parenthesis nesting depth.
			 */
			int state = 0;
			while (m.find()) {
				int groupId = 2;
				int quoteStart = m.start(groupId++);
				int openStart = m.start(groupId++);
				int closeEnd = m.start(groupId++);
				int comma = m.start(groupId++);

				if (state == 0) {

					if (quoteStart > -1) {
						state = -1;
						continue;
					} else if (openStart > -1) {
						state = 1;
						continue;
					} else if (comma > -1) {
						// Parts are not trimmed; "a, b" yields "a" and " b". An empty input gives
						// one empty string.
						list.add(source.substring(start, comma));
						start = comma + 1;
					}
				} else if (state == -1) {
					if (quoteStart > -1) {
						state = 0;
					}
					continue;
				} else {
					// mode for function inner, closing ')' is needed.
					if (state > 0) {
						if (closeEnd > -1) {
							state--;
						} else if (openStart > -1) {
							state++;
						}
					}
				}

			}

			if (start > 0) {
				list.add(source.substring(start));
			} else {
				list.add(source);
			}

			return list;
		}
		return Collections.emptyList();
	}

	/**
	 * Valider si Table exist sur le connection donner schema
	 * 
	 * @param jdbcConnection
	 * @param sTableName
	 * @param sqlSchemaName
	 * @return
	 * @throws EngineExceptionI
	 */
	public static boolean existsTable(Connection jdbcConnection, String sTableName, String sqlSchemaName)
			throws EngineExceptionI {
		// Names are joined with no separator, so the schema must already end with its delimiter,
		// e.g. "SCH." + "T".
		return existsTable(jdbcConnection, sqlSchemaName + sTableName);
	}

	/**
	 * Valider si le fields exists dans la table du schema donne
	 * 
	 * @param jdbcConnection
	 * @param sqlSchemaName
	 * @param tableName
	 * @param field
	 * @return
	 */
	public static boolean existsField(Connection jdbcConnection, String sqlSchemaName, String tableName, String field) {
		return existsField(jdbcConnection, sqlSchemaName + tableName, field);
	}

	/**
	 * Valider si le fields exists dans la table
	 * 
	 * @param jdbcConnection
	 * @param fullName
	 * @param field
	 * @return
	 */
	public static boolean existsField(Connection jdbcConnection, String fullName, String field) {
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = jdbcConnection.createStatement();
			// Names are concatenated into the SQL text, so they must be valid identifiers.
			rs = stmt.executeQuery("SELECT " + field + " FROM " + fullName);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Valider si Table exist sur le connection donnee
	 * 
	 * @param jdbcConnection
	 * @param fullName
	 * @return
	 * @throws EngineExceptionI
	 */
	public static boolean existsTable(Connection jdbcConnection, String fullName) throws EngineExceptionI {
		Statement stmt = null;
		ResultSet rs = null;

		try {
			stmt = jdbcConnection.createStatement();
			rs = stmt.executeQuery("SELECT 1 FROM " + fullName);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Compresser byte array
	 *
	 * @param input
	 * @param compressionLevel
	 * @return
	 */
	public static byte[] compressByteArray(byte[] input, int compressionLevel) throws IOException {
		// Level follows java.util.zip.Deflater, 0 to 9 or -1 for the default. The Deflater is
		// ended once done, which frees its native memory.
		Deflater compressor = new Deflater(compressionLevel);
		compressor.setInput(input);
		compressor.finish();

		ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);

		byte[] buf = new byte[1024];
		while (!compressor.finished()) {
			int count = compressor.deflate(buf);
			bos.write(buf, 0, count);
			try {
				// Closing a ByteArrayOutputStream has no effect, so writing after it in later loop
				// passes still works.
				bos.close();
			} catch (IOException e) {
			}
		}
		compressor.end();
		return bos.toByteArray();
	}

	/**
	 * InputStream to byte[]
	 *
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static byte[] inputStreamToByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		byte[] byteChunk = new byte[16384];
		int n;

		// Reads until end of stream; the stream is left open for the caller.
		while ((n = is.read(byteChunk, 0, byteChunk.length)) != -1) {
			baos.write(byteChunk, 0, n);
		}
		baos.flush();

		return baos.toByteArray();
	}

	/**
	 * InputStream to String
	 *
	 * @param is
	 * @param enc
	 * @return
	 * @throws IOException
	 */
	public static String inputStreamToString(InputStream is, String enc) throws IOException {
		// Without an encoding the platform default charset is used. Line breaks are normalised to
		// "\n" and no trailing newline is kept.
		BufferedReader sr = (enc != null)
				? new BufferedReader(new InputStreamReader(is, enc))
				: new BufferedReader(new InputStreamReader(is));
		StringBuilder lines = new StringBuilder();
		String line = null;
		while ((line = sr.readLine()) != null) {
			if (lines.length() > 0) {
				lines.append("\n");
			}
			lines.append(line);
		}
		// Closing the reader closes the caller's stream too.
		sr.close();
		return lines.toString();
	}

	/**
	 * InputStream to String
	 *
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String inputStreamToString(InputStream is) throws IOException {
		return inputStreamToString(is, null);
	}

	/**
	 * Reader to String
	 *
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	public static String readerToString(Reader reader) throws IOException {
		final char[] charBuffer = new char[8 * 1024];
		final StringBuilder builder = new StringBuilder();
		for (int numCharsRead; (numCharsRead = reader.read(charBuffer, 0, charBuffer.length)) != -1;) {
			builder.append(charBuffer, 0, numCharsRead);
		}
		return builder.toString();
	}

	/**
	 * DeCompresser byte array
	 *
	 * @param input
	 * @return
	 */
	public static byte[] unCompressByteArray(byte[] input) throws IOException, DataFormatException {
		Inflater decompresser = new Inflater();
		decompresser.setInput(input);

		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] buf = new byte[1024];
		// finished() stays false on truncated input and inflate returns 0 as it needs more
		// input, which is an error.
		while (!decompresser.finished()) {
			int count = decompresser.inflate(buf);
			if (count == 0 && decompresser.needsInput())
				throw new DataFormatException(Messages.getString("CommonUtils.3")); //$NON-NLS-1$
			bos.write(buf, 0, count);
			try {
				bos.close();
			} catch (IOException e) {
			}
		}
		decompresser.end();
		return bos.toByteArray();
	}

	/**
	 * Remplir Map de purge
	 *
	 * @param purgeAttributesMap
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map transformPurgeMap(Map<String, Object> purgeAttributesMap) throws Exception {
		String size = (String) purgeAttributesMap.get("size");
		String unit = (String) purgeAttributesMap.get("unit");
		Map<String, Map<String, Object>> mapSessionName = (Map<String, Map<String, Object>>) purgeAttributesMap
				.get("purgeSessionName");
		Map<String, Map<String, Object>> mapSessionId = (Map<String, Map<String, Object>>) purgeAttributesMap
				.get("purgeSessionId");
		List<Integer> statusList = (List<Integer>) purgeAttributesMap.get("purgeStatusList");
		String currentRuntime = (String) purgeAttributesMap.get("currentRuntime");

		long timeout = 0;
		int nbSessions = -1;
		if (unit.equals("day")) {
			// Example: size "2" with unit "day" gives 2*24*60*60*1000 = 172800000 ms before now.
			timeout = Long.valueOf(size) * 24 * 60 * 60 * 1000;
		} else if (unit.equals("hour")) {
			timeout = Long.valueOf(size) * 60 * 60 * 1000;
		} else if (unit.equals("minute")) {
			timeout = Long.valueOf(size) * 60 * 1000;
		} else if (unit.equals("session")) {
			nbSessions = Integer.valueOf(size);
		} else {
			throw new Exception(Messages.getString("CommonUtils.0") + unit); //$NON-NLS-1$
		}
		Map map = new HashMap();
		if (nbSessions == -1) {
			Date date = new Date(System.currentTimeMillis() - timeout);
			map.put("untilDate", date); //$NON-NLS-1$
		} else {
			map.put("nbSessions", nbSessions); //$NON-NLS-1$
		}
		if (mapSessionName != null) {
			map.put("sessionName", mapSessionName); //$NON-NLS-1$
		}
		if (mapSessionId != null) {
			map.put("sessionId", mapSessionId); //$NON-NLS-1$
		}
		if (statusList != null && statusList.size() > 0) {
			map.put("statusList", statusList); //$NON-NLS-1$
		}
		if (currentRuntime != null) {
			// Only presence matters; the stored value is always true, not the runtime name.
			map.put("currentRuntime", true); //$NON-NLS-1$
		}
		return map;
	}

	/**
	 * Reads the encoding declared in the XML prolog of the stream; the stream is
	 * reset to its start afterwards. A byte order mark is not taken into account.
	 * 
	 * @param in
	 * @return encoding
	 * @throws IOException
	 */
	public static String detectXmlCharsetEncoding(InputStream in) throws IOException {
		// Requires mark support to rewind; otherwise null is returned and nothing is read.
		if (in != null && in.markSupported()) {
			in.mark(512);
			byte[] buffer = new byte[512];
			// the whole window is read, even from a stream that gives a few bytes a read
			int read = in.readNBytes(buffer, 0, buffer.length);
			// The prolog is decoded with the JVM default charset, which suffices for
			// ASCII-compatible encodings but not UTF-16.
			Charset cs = Charset.forName(System.getProperty("file.encoding"));
			String text = new String(buffer, 0, Math.max(read, 0), cs);
			int pos = text.indexOf("encoding");
			String ret = null;
			if (pos > -1) {
				// The first quote after "encoding", single or double, decides the delimiter.
				int single = text.indexOf('\'', pos);
				int dbl = text.indexOf('\"', pos);
				char delim = single != -1 && (dbl == -1 || single < dbl) ? '\'' : '\"';
				int start = text.indexOf(delim, pos);
				if (start == -1) {
					throw new IOException(Messages.getString("CommonUtils.1")); //$NON-NLS-1$
				}
				int end = text.indexOf(delim, start + 1);
				if (end == -1) {
					throw new IOException(Messages.getString("CommonUtils.2")); //$NON-NLS-1$
				}
				ret = text.substring(start + 1, end);
			}
			in.reset();
			return ret;
		}
		return null;
	}

	static FileMaskApi fileMaskApi = new FileMaskApi();

	private static class FileMaskApi {

		/**
		 * Builds the path from root to file, keeping only components that exist or contain a
		 * wildcard; a missing plain component drops itself and all below.
		 */
		void fillStack(File file, List<File> stack) {

			if (file != null) {

				if (file.getPath().contains("*") || file.getPath().contains("?") || file.exists()) {
					// A relative mask whose first element holds a wildcard is matched in the
					// current folder.
					File parent = file.getParentFile();
					if (parent == null && !file.isAbsolute() && !file.exists())
						parent = new File(".");
					fillStack(parent, stack);
					stack.add(file);
				}
			}
		}

		/**
		 * One form for every path of a file, so that "./x1.txt" and "x1.txt" match as exclusions.
		 */
		static File normalize(File file) {
			return file.getAbsoluteFile().toPath().normalize().toFile();
		}

		/**
		 * Turns a file-name mask into a regex: '*' to "(.*)", '?' to "(.)", other regex
		 * metacharacters escaped.
		 */
		public String replaceWildCharsWithGroups(String wild) {
			final StringBuffer buffer = new StringBuffer();
			char[] chars = wild.toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				if (chars[i] == '*') {
					buffer.append("(.*)");
				} else if (chars[i] == '?') {
					buffer.append("(.)");
				} else if ("+()^$.{}[]|\\".indexOf(chars[i]) != -1) {
					buffer.append('\\').append(chars[i]);
				} else {
					buffer.append(chars[i]);
				}
			}
			return buffer.toString();
		}

		/**
		 * Collects dir and every subdirectory below it, skipping excluded ones and their subtrees.
		 */
		void getAllRecursDir(File dir, List<File> list, List<File> excludes) {
			if (dir.isDirectory() && (excludes == null || !excludes.contains(normalize(dir)))) {
				list.add(dir);
				if (dir.listFiles() != null)
					for (File child : dir.listFiles()) {
						getAllRecursDir(child, list, excludes);
					}

			}
		}

		/**
		 * Walks the mask tree against the real file system. A null file means the virtual root,
		 * whose children are the path roots. Leaves add the matched file; "**" applies the rest of
		 * the mask in every subdirectory.
		 */
		void fillList(File parentRealFile, Level parentLevel, List<File> list, int index, boolean recursive,
				List<File> excludes) {

			if (parentRealFile == null) {
				index++;
				for (Level childLevel : parentLevel.children.values()) {
					fillList(childLevel.file, childLevel, list, index, recursive, excludes);
				}
			} else {

				if (excludes != null && excludes.contains(normalize(parentRealFile))) {
					return;
				}

				if (!parentRealFile.exists()) {
					return;
				}

				if (parentLevel.isLeaf) {
					list.add(parentRealFile);
					return;
				}

				if (!parentLevel.isLeaf && parentRealFile.isDirectory()) {
					for (Level childLevel : parentLevel.children.values()) {
						File childRealFile = new File(parentRealFile, childLevel.file.getName());
						String name = childRealFile.getName();
						if (name != null) {
							if (name.equals("**")) {
								List<File> allDirs = new ArrayList<File>();
								getAllRecursDir(parentRealFile, allDirs, excludes);

								for (File dir : allDirs) {
									fillList(dir, childLevel, list, index, true, excludes);
								}
							} else if (name.indexOf('*') > -1 || name.indexOf('?') > -1) {
								String pattern = replaceWildCharsWithGroups(name);

								if (parentRealFile.listFiles() != null) {
									for (File file : parentRealFile.listFiles()) {
										if (file.getName().matches(pattern)) {
											fillList(file, childLevel, list, index, recursive, excludes);
										}
									}
								}
							} else {
								fillList(childRealFile, childLevel, list, index, recursive, excludes);
							}
						}
					}
				}
			}
		}

		/**
		 * Merges all paths into one tree keyed by file name; shared prefixes share nodes. Only a
		 * node first created as a path's last element is a leaf.
		 */
		void fillRoot(Level root, List<List<File>> stacks) {
			for (List<File> stack : stacks) {
				Level current = root;
				int i = -1;
				for (File file : stack) {
					i++;
					Level next = current.children.get(file.getName());
					if (next == null) {
						next = new Level();
						next.file = file;
						if (i + 1 == stack.size()) {
							next.isLeaf = true;
						}
						current.children.put(file.getName(), next);
					}
					current = next;
				}
			}
		}

		/**
		 * Masks prefixed "exclude::" are resolved first and their matches skipped when resolving
		 * the others.
		 */
		List<File> getFile(String... masks) {
			List<List<File>> stacks = new ArrayList<List<File>>();
			List<List<File>> excludes = new ArrayList<List<File>>();

			for (String mask : masks) {

				mask = mask.trim();

				boolean exclude = mask.startsWith("exclude::");
				if (exclude) {
					mask = mask.substring(9);
				}

				List<File> stack = new ArrayList<File>();
				File f = new File(mask);
				fillStack(f, stack);

				if (exclude) {
					excludes.add(stack);
				} else {
					stacks.add(stack);
				}
			}

			Level root = new Level();
			fillRoot(root, stacks);
			Level rootExclude = new Level();
			fillRoot(rootExclude, excludes);
			List<File> list = new ArrayList<File>();
			List<File> excludedFiles = new ArrayList<File>();
			fillList(null, rootExclude, excludedFiles, -1, false, null);
			excludedFiles.replaceAll(FileMaskApi::normalize);

			fillList(null, root, list, -1, false, excludedFiles);

			return list;
		}
	}

	static class Level {
		Map<String, Level> children = new HashMap<String, Level>();

		File file;
		boolean isLeaf;

	}

	public static List<File> getFile(String masks, String separator) {
		// The separator is a regular expression, as split takes it.
		return fileMaskApi.getFile(masks.split(separator));
	}

}
