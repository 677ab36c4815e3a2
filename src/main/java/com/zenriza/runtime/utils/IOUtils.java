package com.zenriza.runtime.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {

	private IOUtils() {
	}

	/**
	 * Copies the whole input to the output; neither stream is closed.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		// Reads until end of stream and returns the number of bytes moved.
		return in.transferTo(out);
	}
}
