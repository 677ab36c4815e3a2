package com.zenriza.runtime.xml.internal;

import com.zenriza.runtime.json.internal.Path;
import com.zenriza.runtime.utils.IOUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.XMLEvent;

/**
 * Splits a document into temporary files of up to number matching elements, each wrapped in the
 * events seen before the first match.
 */
public class XmlSplitter {

	/**
	 * Holds every part until it is taken, however many there are, since start may run before
	 * the first take.
	 */
	BlockingQueue<File> parts = new LinkedBlockingQueue<File>();
	Path path;
	InputStream is;
	private int number;

	File workDir;

	/**
	 * A xml splitter.
	 *
	 * @param is : la source
	 * @param pathExpression : le path
	 * @param number : le nombre de racine
	 * @param workDir : le repertoire de travail
	 * @throws XMLStreamException
	 * @throws FactoryConfigurationError
	 */
	public XmlSplitter(InputStream is, String pathExpression, int number, File workDir) throws XMLStreamException, FactoryConfigurationError{
		this.is=is;
		path = new Path(pathExpression, "/"); //$NON-NLS-1$
		this.number=number;
		this.workDir = workDir;
	}

	/**
	 * Main method
	 *
	 * @param args
	 * @throws FactoryConfigurationError
	 * @throws Exception
	 */
	public static void main(String[] args) throws FactoryConfigurationError, Exception {

		XmlSplitter split = new XmlSplitter(new FileInputStream("D:\\work\\stambiaRuntime\\samples\\xml\\geography.xml"), "geography/state", 2, new File("D:\\work\\stambiaRuntime\\samples\\xml\\")); //$NON-NLS-1$ //$NON-NLS-2$
		split.start();
		InputStream is = split.take();
		int i = 0;
		while (is!=null){
			i++;
			IOUtils.copy(is, new FileOutputStream(new File("D:\\work\\stambiaRuntime\\samples\\xml\\"+i+".xml"))); //$NON-NLS-1$ //$NON-NLS-2$
			is = split.take();
		}
		System.exit(0);
		System.out.println();





	}


	/**
	 * Path of local names from the root to the current element during start.
	 */
	Path currentPath = new Path();

	/**
	 * Splits the source into temporary files, each holding up to
	 * {@code number} elements matching the path, and queues them for {@link #take()}.
	 *
	 * @throws XMLStreamException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public void start() throws XMLStreamException, IOException, InterruptedException {
		XMLEventWriter writer = null;
		OutputStream os = null;
		XMLEventReader reader = null;
		try{
			XMLInputFactory ifactory = XMLInputFactory.newInstance();
		    ifactory.setProperty(XMLInputFactory.SUPPORT_DTD,false);
            ifactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,false);
			reader = ifactory.createXMLEventReader(is);
			// Events before the first match, replayed at the top of every part so each file keeps
			// the prolog and ancestors.
			Stack<XMLEvent> wrapStack = new Stack<XMLEvent>();
			// Depth inside the matched element; -1 means outside any match.
			int proof = -1;
			XMLOutputFactory factory = XMLOutputFactory.newInstance();
			File current = null;
			// Set at the first match, after which the wrapper stops growing.
			boolean wrapperComplete = false;
			// Each part is written in the encoding that the source, and so the part, declares.
			String encoding = "UTF-8"; //$NON-NLS-1$

			int matchesInPart = 0;

			while (reader.hasNext()){
				XMLEvent event = reader.nextEvent();
	 			// Outside a match, only path tracking and wrapper collection happen.
	 			if (proof==-1){
					if (event.isStartElement()){
						currentPath.addSegment(event.asStartElement().getName().getLocalPart());
						if (currentPath.equals(path)){
							wrapperComplete = true;
							proof = 0;
							// A new part begins only when the previous one was handed off; with
							// number 2, matches 1 and 2 share a file, 3 opens another.
							if (matchesInPart==0){
								if(workDir != null){
									current = File.createTempFile("stambia-temp-file-name", ".xml", workDir); //$NON-NLS-1$ //$NON-NLS-2$
								}else{
									current = File.createTempFile("stambia-temp-file-name", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
								}

								// Unread parts are removed when the JVM exits; read parts are
								// removed when their stream closes.
								current.deleteOnExit();
								os = new BufferedOutputStream(new FileOutputStream(current));
								writer = factory.createXMLEventWriter(os, encoding);
								for (Iterator<XMLEvent> it = wrapStack.iterator(); it.hasNext();){
									writer.add(it.next());
								}
							}
						}else{
							if (!wrapperComplete){
								wrapStack.add(event);
							}
						}
					}else if (event.isEndElement()){
						currentPath.removeSegment();
						if (!wrapperComplete){
							wrapStack.add(event);
						}
					}else{
						if (event.isStartDocument() && ((StartDocument) event).encodingSet()){
							encoding = ((StartDocument) event).getCharacterEncodingScheme();
						}
						if (!wrapperComplete){
							wrapStack.add(event);
						}
					}
				}
				if (proof>-1){
					// The matched start event itself counts, so proof is 1 right after it and
					// returns to 0 at its end tag.
					writer.add(event);
					if (event.isEndElement()){
						proof--;
					}else if (event.isStartElement()){
						proof++;
					}
					if (proof==0){
						// Balances the segment pushed at the matched start, whose end tag is
						// handled here rather than above.
						currentPath.removeSegment();
						matchesInPart++;
						if (matchesInPart==number){
							closePart(writer, wrapStack);
							writer.close();
							os.close();
							parts.add(current);
							matchesInPart = 0;
						}
						proof = -1;

					}
				}

			}
			// Flushes the last, partly filled part.
			if (matchesInPart>0){
				closePart(writer, wrapStack);
				writer.close();
				writer = null;
				os.close();
				os = null;
				parts.add(current);
				matchesInPart = 0;
			}
		}finally{
			if (writer!=null){
				writer.close();
			}
			if (os!=null){
				os.close();
			}
			// Sentinel queued even on failure so take never blocks forever.
			parts.add(lastFile);

			if (reader!=null){
				reader.close();
			}

			if (is!=null){
				is.close();
			}

		}
	}

	/**
	 * Ends a part with the end tags of the wrapping elements still open and the end of the
	 * document, so each part is well-formed.
	 */
	private void closePart(XMLEventWriter writer, Stack<XMLEvent> wrapStack) throws XMLStreamException {
		XMLEventFactory eventFactory = XMLEventFactory.newInstance();
		LinkedList<XMLEvent> open = new LinkedList<XMLEvent>();
		for (XMLEvent event : wrapStack) {
			if (event.isStartElement()) {
				open.push(event);
			} else if (event.isEndElement()) {
				open.pop();
			}
		}
		for (XMLEvent event : open) {
			writer.add(eventFactory.createEndElement(event.asStartElement().getName(), null));
		}
		writer.add(eventFactory.createEndDocument());
	}

	/**
	 * Marker compared by identity in take; it is never opened.
	 */
	File lastFile = new File("lastFile"); //$NON-NLS-1$

	boolean end;

	/**
	 * Take a new InputStream of a sub XML file.
	 *
	 * @return the next part, or null once all parts have been taken
	 * @throws FileNotFoundException
	 */
	public synchronized InputStream take() throws FileNotFoundException, InterruptedException {
		// After the sentinel, every further call returns null without blocking.
		if (end){
			return null;
		}
		// Blocks until start has queued a part, so start must run on another thread or first.
		File file = parts.take();
		if (file==lastFile){
			end = true;
			return null;
		}else{
			return new WrapInputStream(file);
		}
	}

	/**
	 * A special input stream which allow to delete the file at the end
	 */
	class WrapInputStream extends FileInputStream {

		File file;

		/**
		 * Construct a special input stream
		 *
		 * @param file
		 * @throws FileNotFoundException
		 */
		public WrapInputStream(File file) throws FileNotFoundException {
			super(file);
			this.file = file;
		}

		/**
		 * Delete the file at the close of the inputStream.
		 */
		@Override
		public void close() throws IOException {
			super.close();
			// The part file is deleted as soon as its reader closes the stream.
			file.delete();
		}

	}
}
