package com.zenriza.engine.common.tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProcessWrapper {
	private Process process;
	private Charset charset = Charset.defaultCharset();
	public void setCharset(Charset charset) {
		this.charset = charset;
	}

	private final Logger logger = LogManager.getLogger(this.getClass());
	
	/**
	 * A value of -1 means no timeout thread is started; any value of 0 or more is a sleep in
	 * milliseconds before the process is destroyed.
	 */
	private long timeout = -1;
	
	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * The limits count characters and not bytes; -1 means unlimited. A limit of 0 stores nothing,
	 * and the data is still drained.
	 */
	private int inputLimitSize;
	private int errorLimitSize;
	@Deprecated
	private StringBuffer inputStringBuffer;
	@Deprecated
	private StringBuffer errorStringBuffer;
	private StringBuilder inputStringBuilder;
	private StringBuilder errorStringBuilder;
	
	private OutputStream outputStream;
	private OutputStream errorOutputStream;
	private String inputReaderThreadName;
	private String errorReaderThreadName;
	Thread threadIn;
	Thread threadError;	
	
	private Thread timeoutThread;
	
	public void setInputReaderThreadName(String inputReaderThreadName) {
		this.inputReaderThreadName = inputReaderThreadName;
	}
	
	public void setErrorReaderThreadName(String errorReaderThreadName) {
		this.errorReaderThreadName = errorReaderThreadName;
	}
	
	/**
	 * Build a new wrapper for the given {@link Process}
	 * @param proc
	 */
	protected ProcessWrapper(Process proc) {
		this.process = proc;
	}
	
	public static ProcessWrapper wrap(Process proc) {
		return new ProcessWrapper(proc);
	}
	
	/**
	 * Get all the input stream data in the given {@link StringBuffer} (replaced any previous value)
	 * @param input the StringBuffer that receive the data from the process InputStream
	 * @param limit the maximum # of characters wanted in the given StringBuffer (-1 = no limit). Data read after the limit is swallowed (read but not stored)
	 */
	@Deprecated
	public void setInputStringBuffer(StringBuffer input, int limit) {
		this.inputLimitSize = limit;
		this.inputStringBuffer = input;
	}
	
	/**
	 * Get all the input stream data in the given {@link StringBuffer} (replaced any previous value)
	 * @param input the StringBuilder that receive the data from the process InputStream
	 * @param limit the maximum # of characters wanted in the given StringBuffer (-1 = no limit). Data read after the limit is swallowed (read but not stored)
	 */
	public void setInputStringBuilder(StringBuilder input, int limit) {
		this.inputLimitSize = limit;
		this.inputStringBuilder = input;
	}
	
	/**
	 * Get all the error stream data in the given {@link StringBuffer} (replaced any previous value)
	 * @param error the StringBuffer that receive the data from the process InputStream
	 * @param limit the maximum # of characters wanted in the given StringBuffer (-1 = no limit). Data read after the limit is swallowed (read but not stored)
	 */
	@Deprecated
	public void setErrorStringBuffer(StringBuffer error, int limit) {
		this.errorStringBuffer = error;
		this.errorLimitSize = limit;
	}
	
	/**
	 * Get all the error stream data in the given {@link StringBuffer} (replaced any previous value)
	 * @param error the StringBuilder that receive the data from the process InputStream
	 * @param limit the maximum # of characters wanted in the given StringBuffer (-1 = no limit). Data read after the limit is swallowed (read but not stored)
	 */
	public void setErrorStringBuilder(StringBuilder error, int limit) {
		this.errorStringBuilder = error;
		this.errorLimitSize = limit;
	}
		
	/**
	 * Get all the input stream data the given {@link OutputStream}
	 * @param input the OutputStream that receive the data from the process InputStream. Don't close !
	 * @param limit the maximum # of characters wanted in the given StringBuffer (-1 = no limit). Data read after the limit is swallowed (read but not stored)
	 */
	public void setInputOutputStream(OutputStream output, int limit) {
		this.inputLimitSize = limit;
		this.outputStream = output;
	}
	
	/**
	 * Get all the error stream data in the given {@link OutputStream}
	 * @param error the OutputStream that receive the data from the process InputStream. Don't close !
	 * @param limit the maximum # of characters wanted in the given StringBuffer (-1 = no limit). Data read after the limit is swallowed (read but not stored)
	 */
	public void setErrorOutputStream(OutputStream output, int limit) {
		this.errorLimitSize = limit;
		this.errorOutputStream = output;
	}
	
	boolean isAlive = false;
	/**
	 * Return true if the wait for of process is still launched
	 * @return
	 */
	public boolean isAlive() {
		return isAlive;
	}
	
	public boolean isTimeout() {
		return isTimeout;
	}
	volatile boolean isTimeout = false;
	
	/**
	 * Wait until the process has finished...
	 * @return
	 * @throws InterruptedException 
	 */
	public int waitFor() throws InterruptedException {	
		// The timeout thread starts first, so the process is killed even if the reader threads
		// block.
		startTimeoutThread();
		startReaderThreads();
		
		return waitForAndEndThreads();
	}
	
	/**
	 * isAlive is set here and cleared only in waitForAndEndThreads, so the timeout thread kills
	 * the process only while a wait is still pending.
	 */
	public void startTimeoutThread() {
		isAlive = true;
		// Thread that handle timeout?
		if (this.timeout > -1) {
			timeoutThread = new Thread(() -> {
				try {
					Thread.sleep(timeout);
					// Timeout
					if (isAlive) {
						// The timeout is marked before the process is destroyed: destroying it
						// and its descendants lets process.waitFor and the reader threads
						// return, and the waiting thread then reports the timeout.
						isTimeout = true;
						destroy();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					logger.warn(e.getMessage(), e);
				}
			});
			timeoutThread.setName("ProcessWrapper Timeout Thread");
			timeoutThread.start();
		}
	}
	
	public void startReaderThreads() {
		threadError = null;
		threadIn = null;	
		
		// A fresh ByteArrayOutputStream replaces any stream set through setInputOutputStream, so a
		// StringBuffer or StringBuilder target takes precedence.
		if (this.inputStringBuffer != null||this.inputStringBuilder != null) {
			// we use the outputStream form
			outputStream = new ByteArrayOutputStream();
		}
		if (this.errorStringBuffer != null||this.errorStringBuilder != null) {
			// we use the outputStream form
			errorOutputStream = new ByteArrayOutputStream();
		}
		
		threadIn = new Thread(() -> {
			try (BufferedReader inb = new BufferedReader(new InputStreamReader(process.getInputStream(), charset))) {
				// characters are encoded back with the same charset
				Writer out = outputStream == null ? null : new OutputStreamWriter(outputStream, charset);
				int a = -1;
				long read = 0;
				// data beyond the limit is read but not stored
				while ((a = inb.read()) != -1) {
					read++;
					// Example: with a limit of 5 and 8 characters of output, the first 5 are
					// stored and the other 3 are discarded.
					if (inputLimitSize == -1 || read <= inputLimitSize) {
						if (out != null) {
							synchronized (outputStream) {
								out.write(a);
								out.flush();
							}
						}
					}
				}
			} catch (IOException e) {
				logger.warn(e.getMessage(), e);
			}
		});
		if (this.inputReaderThreadName != null)
			threadIn.setName(this.inputReaderThreadName);
		
		threadIn.start();

		threadError = new Thread(() -> {
			try (BufferedReader inb = new BufferedReader(new InputStreamReader(process.getErrorStream(), charset));) {
				Writer out = errorOutputStream == null ? null : new OutputStreamWriter(errorOutputStream, charset);
				int a = -1;
				long read = 0;
				// data beyond the limit is read but not stored
				while ((a = inb.read()) != -1) {
					read++;
					if (errorLimitSize == -1 || read <= errorLimitSize) {
						if (out != null) {
							synchronized (errorOutputStream) {
								out.write(a);
								out.flush();
							}
						}
					}
				}
			} catch (IOException e) {
				logger.warn(e.getMessage(), e);
			}
		});
		if (this.errorReaderThreadName != null)
			threadError.setName(this.errorReaderThreadName);
		
		threadError.start();
	}
	
	public int waitForAndEndThreads() throws InterruptedException {
		int ret = 0;
		try {
			// wait for the fully end of the process
			ret = process.waitFor();
			
			// rejoining the blocks
			threadError.join();
			threadIn.join();

			// The timeout check comes after the joins, so a killed process raises
			// InterruptedException and its captured output is not appended.
			if (this.isTimeout)
				throw new InterruptedException(Messages.getString("ProcessWrapper.0") + timeout + Messages.getString("ProcessWrapper.1")); //$NON-NLS-1$ //$NON-NLS-2$
			
			if (this.inputStringBuffer != null) {
				// the bytes are decoded with the charset that encoded them
				this.inputStringBuffer.append(((ByteArrayOutputStream) this.outputStream).toString(charset));
			}	
			if (this.inputStringBuilder != null) {
				this.inputStringBuilder.append(((ByteArrayOutputStream) this.outputStream).toString(charset));
			}	
			if (this.errorStringBuffer != null) {
				this.errorStringBuffer.append(((ByteArrayOutputStream) this.errorOutputStream).toString(charset));
			}
			if (this.errorStringBuilder != null) {
				this.errorStringBuilder.append(((ByteArrayOutputStream) this.errorOutputStream).toString(charset));
			}
		} finally {
			try {
				if (threadError != null && threadError.isAlive())
					threadError.interrupt();
				if (threadIn != null && threadIn.isAlive())
					threadIn.interrupt();
				// The streams are flushed and not closed: a user-supplied one stays open, as its
				// setter says.
				isAlive = false;
				if (outputStream != null)
					outputStream.flush();
				if (errorOutputStream != null)
					errorOutputStream.flush();
				// Interrupting the timeout thread stops a pending kill once the wait is over.
				if (timeoutThread != null) {
					timeoutThread.interrupt();
					timeoutThread = null;
				}
			} catch (Exception e) {
				logger.warn(e.getMessage(), e);
			}
		}
		return ret;
	}
	
	/**
	 * Ends the process and its descendants, which could otherwise keep its output open; they are
	 * listed before it ends.
	 */
	public void destroy() {
		process.descendants().forEach(ProcessHandle::destroy);
		process.destroy();
	}
	
	/**
	 * Return true if the process is alive, without relying on whether the waitFor method is used
	 */
	public boolean isProcessAlive() {
        if (this.process != null && this.process.isAlive())
        	return true;
        return false;
    }
	
	/**
	 * Gets the exit value of the process
	 * @return
	 */
	public int exitValue() {
		return this.process.exitValue();
	}
	
	/**
	 * Provides the process error stream, simply passing through to the process it is 
	 * @return
	 */
	public InputStream getErrorStream() {
		return process.getErrorStream();
	}

	/**
	 * Provides the process input stream, simply passing through to the process it is 
	 * @return
	 */
	public InputStream getInputStream() {
		return process.getInputStream();
	}
	
	/**
	 * Provides the process output stream, simply passing through to the process it is 
	 * @return
	 */
	public OutputStream getOutputStream() {
		return process.getOutputStream();
	}

	
	/**
	 * Return the {@link OutputStream} that contains all data from the error stream of the original {@link Process}<br />
	 * Warning: This return value can be null in case you're using {@link #setErrorStringBuffer(StringBuffer, int)} or {@link #setInputStringBuffer(StringBuffer, int)}
	 * @return
	 */
	public OutputStream getErrorOutputStream() {
		return this.errorOutputStream;
	}
}
