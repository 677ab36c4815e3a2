package com.zenriza.engine.common.tools;

import com.zenriza.engine.core.manager.IActionContext;
import com.zenriza.engine.core.tools.PipedStream;
import com.zenriza.engine.core.tools.PipedStream2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to handle transformation of the data present in a {@link java.io.OutputStream}.<br />
 * Sample thet transformats a UTF-8 characters set input in UTF-16 character set.
 * <pre>
 * OutputStreamTransformer osw2 = new OutputStreamTransformer() {
 * 	public void transform(InputStream inputStream, OutputStream outputStream) throws Exception {
 * 		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
 * 		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-16"));
 * 
 * 		try {
 * 			int c = -1;
 * 			do {
 * 				c = br.read();
 * 				if (c > -1)
 * 					bw.write(c);
 * 			} while (c > -1);
 * 			bw.flush();
 * 		} finally {
 * 			if (bw != null)
 * 				bw.close();
 * 		}
 * 	}
 * };
 * OutputStream os = osw2.start(System.out);
 * </pre>
 */
public abstract class OutputStreamTransformer {

	/**
	 * These properties are exposed directly through getKeys and getProperties, which return live
	 * views of this map.
	 */
	protected Map<String, String> properties = new HashMap<>();
	/**
	 * This map has no getter; only subclasses and this package can read it.
	 */
	protected Map<String, Object> internalProperties = new HashMap<>();
	
	/**
	 * Get the property with the given key
	 * @param key
	 * @return
	 */
	public String getProperty(String key) {
		return this.properties.get(key);
	}

	/**
	 * Get the set of keys
	 * @return
	 */
	public Set<String> getKeys() {
		return this.properties.keySet();
	}
	
	/**
	 * Add or overwrite the property with the given key by the given value
	 * @param key
	 * @param property
	 */
	public void setProperty(String key, String value) {
		this.properties.put(key, value);
	}

	/**
	 * Add or overwrite internal property with the given key by the given value<br />
	 * Internal property are unmodifiable properties to customize the behavior of the output stream transformer.<br />
	 * For example : the {@link IActionContext} of the current execution
	 * @param key
	 * @param property
	 */
	public void setInternalProperty(String key, Object value) {
		this.internalProperties.put(key, value);
	}

    /**
     * Set a statistic handler for this transformer
     * @param handler
     */
    public void setStatisticHandler(OutputStreamTransformerStatisticHandler handler) {
    	this.handler = handler;
    }

    /**
     * Get the statistic handler currently set for this transformer
     */
    public OutputStreamTransformerStatisticHandler getStatisticHandler() {
    	return this.handler;
    }    
    
	/**
	 * Do the job of transformation using here the {@link InputStream} to read and {@link OutputStream} to write
	 * @param is
	 * @param os
	 * @throws Exception
	 */
	public abstract void transform(InputStream is, OutputStream os) throws Exception;
	
	/**
	 * Only the latest pipe is kept, so calling start twice leaves the first pipe outside the reach
	 * of close.
	 */
	PipedStream2 ps;
	private Exception exception;
	PipedStream psInputStream;
	/**
	 * This method used to start the process of the {@link OutputStream}.
	 * @param os {@link OutputStream} that send the output of the {@link OutputStreamTransformer#transform(InputStream, OutputStream)}. (end of stream)
	 * @return {@link OutputStream} that receive the data sent to be work with. (beginning of stream)
	 * @throws IOException
	 */
	public OutputStream start(final OutputStream os) throws IOException {
		// The transform runs on the pipe's reader thread, so any failure is kept in the exception
		// field instead of being thrown to the caller of start.
		ps = new PipedStream2() {
			
			@Override
			public void readInputStream(InputStream is) throws Exception {
				try {
					transform(is, os);
				} catch (Exception e) {
					exception = e;
				} finally {
					// The target stream is closed even when transform fails, so a consumer of os
					// always sees end of stream and never waits forever.
					os.close();
				}
			}
		};
		ps.start();
		return ps.getOutputStream();
	}
	
	/**
	 * Get the exception thrown by the thread reading the {@link InputStream}
	 * @return
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * This method used to start the process of the {@link InputStream}.
	 * @param is {@link InputStream} that sends the data to be read and used by the {@link OutputStreamTransformer#transform(InputStream, OutputStream)}. (beginning of stream)
	 * @return {@link InputStream} that receive and read the data transformed. (end of stream)
	 * @throws Exception
	 */
	public InputStream start(final InputStream is) throws Exception {
		// This mirrors the OutputStream form: transform writes into the pipe's output side on its
		// own thread, and the caller reads the result from the returned InputStream.
		psInputStream = new PipedStream() {
			
			@Override
			public void putDataOnOutputStream(OutputStream ous) throws Exception {
				try {
					transform(is, ous);
				} catch (Exception e) {
					exception = e;
				} finally {
					// Closing the pipe's output side gives the reader of the returned stream its
					// end of stream, whether or not transform succeeded.
					ous.close();
				}
			}
		};
		psInputStream.start();
		return psInputStream.getInputStream();
	}
	
	/**
	 * Method to override to add hability to interrupt the transformation
	 */
	public void interrupt() {
	
	}

	private IActionContext actionContext;
	/**
	 * Get the {@link IActionContext} associated to this {@link OutputStreamTransformer}
	 * @return
	 */
	public IActionContext getActionContext() {
		return actionContext;
	}
	/**
	 * Set the {@link IActionContext} associated to this {@link OutputStreamTransformer}
	 * @param actionContext
	 */
	public void setActionContext(IActionContext actionContext) {
		this.actionContext = actionContext;
	}
	
	/**
	 * Both pipes are closed before the stored transform exception is rethrown. When there is such
	 * an exception, the handler is not cleared.
	 */
	public void close() throws Throwable {
		if (ps != null)
			ps.close();
		if (psInputStream != null)
			psInputStream.close();
		if (exception != null)
			throw exception;
		this.handler = null;
	}
	
	/**
	 * Receives a named long counter from the transform, for example a key with its count of
	 * processed items.
	 */
	public interface StatisticHandler {
		public void handle (String key, long value);
	}
	
	@Deprecated
	public interface OutputStreamTransformerStatisticHandler extends StatisticHandler {

	}

	/**
	 * Copies bytes unchanged to System.out; closing the writer closes the pipe, which ends the
	 * transform loop.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		OutputStreamTransformer osw = new OutputStreamTransformer() {
			@Override
			public void transform(InputStream is, OutputStream os) throws Exception {

					int c = -1;
					do {
						c = is.read();
						if (c > -1)
							os.write(c);
					} while (c > -1);
					os.flush();
			}
		};
		OutputStream os = osw.start(System.out);
		OutputStreamWriter osw2 = new OutputStreamWriter(os);
		osw2.write("azertyuiop1\n");
		osw2.close();
				
	}

	OutputStreamTransformerStatisticHandler handler;

	/**
	 * Get all the properties defined for this object
	 * @return
	 */
	public Set<Map.Entry<String, String>> getProperties() {
		return this.properties.entrySet();
	}
}
