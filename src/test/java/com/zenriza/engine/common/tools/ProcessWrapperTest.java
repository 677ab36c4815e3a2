/*
 * Runs short sh scripts through ProcessWrapper. The tests check how standard output and error are
 * captured into builders, buffers or a stream under a length limit, how a timeout stops a process,
 * and how an OutputStreamTransformer converts data on the writing side and on the reading side.
 */
package com.zenriza.engine.common.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ProcessWrapperTest {

	static ProcessWrapper run(String script) throws Exception {
		ProcessWrapper wrapper = ProcessWrapper.wrap(new ProcessBuilder("sh", "-c", script).start());
		// The charset decodes the captured bytes into the text that the assertions compare.
		wrapper.setCharset(StandardCharsets.UTF_8);
		return wrapper;
	}

	@Test
	void capturesOutputAndErrorWithLimits() throws Exception {
		ProcessWrapper wrapper = run("printf 'h\u00e9llo \u20ac'; printf 'oops' >&2; exit 3");
		StringBuilder out = new StringBuilder();
		StringBuffer err = new StringBuffer();
		// -1 sets no limit, while 2 keeps only the start of the error, so oops is captured as oo;
		// likewise, 4 turns abcdef into abcd.
		wrapper.setInputStringBuilder(out, -1);
		wrapper.setErrorStringBuffer(err, 2);
		// waitFor returns the script's exit code.
		assertEquals(3, wrapper.waitFor());
		assertEquals("h\u00e9llo \u20ac", out.toString());
		assertEquals("oo", err.toString());

		wrapper = run("printf 'abcdef'; printf '\u00e9rr' >&2");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		StringBuffer outBuffer = new StringBuffer();
		StringBuilder errBuilder = new StringBuilder();
		wrapper.setInputStringBuffer(outBuffer, 4);
		wrapper.setErrorStringBuilder(errBuilder, -1);
		assertEquals(0, wrapper.waitFor());
		assertEquals("abcd", outBuffer.toString());
		assertEquals("\u00e9rr", errBuilder.toString());

		wrapper = run("printf '\u00e9t\u00e9'");
		wrapper.setInputOutputStream(stream, -1);
		wrapper.waitFor();
		assertEquals("\u00e9t\u00e9", stream.toString(StandardCharsets.UTF_8));
	}

	@Test
	void processThatOutlivesItsTimeoutIsEnded() throws Exception {
		// the shell's sleep would keep the output open
		ProcessWrapper wrapper = run("echo started; sleep 6; echo late");
		wrapper.setTimeout(300);
		long start = System.nanoTime();
		InterruptedException e = assertThrows(InterruptedException.class, wrapper::waitFor);
		// Ending within 3 seconds shows that the wait did not last until the 6 second sleep was
		// over.
		assertTrue(System.nanoTime() - start < 3_000_000_000L);
		assertEquals("The process did not end within its timeout of 300 ms and was stopped", e.getMessage());
		assertEquals(false, wrapper.isProcessAlive());
	}

	static OutputStreamTransformer upperCase() {
		return new OutputStreamTransformer() {
			@Override
			public void transform(InputStream is, OutputStream os) throws Exception {
				// Reads its whole input before writing, so nothing is written until the input side
				// is closed.
				os.write(new String(is.readAllBytes(), StandardCharsets.UTF_8).toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
			}
		};
	}

	@Test
	void transformerOnBothSides() throws Throwable {
		OutputStreamTransformer transformer = upperCase();
		ByteArrayOutputStream target = new ByteArrayOutputStream();
		try (OutputStream os = transformer.start(target)) {
			os.write("written".getBytes(StandardCharsets.UTF_8));
		}
		// The wrapping stream is closed before the transformer and before target is read, since
		// transform waits for the end of its input.
		transformer.close();
		assertEquals("WRITTEN", target.toString(StandardCharsets.UTF_8));

		OutputStreamTransformer reading = upperCase();
		InputStream in = reading.start(new ByteArrayInputStream("read".getBytes(StandardCharsets.UTF_8)));
		assertEquals("READ", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		reading.close();
	}
}
