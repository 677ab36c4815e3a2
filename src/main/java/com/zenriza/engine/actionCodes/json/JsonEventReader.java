/*
 * Presents the events of a JSON reader as a StAX XMLEventReader. Each JsonObject pulled from
 * JsonXmlReader2 is turned by createEvent into an XMLEvent wrapper chosen by its event type. peek
 * reads one object ahead into nextJson and nextEvent. nextEvent hands out that pending pair before
 * reading again, so a peek followed by nextEvent returns the same event. close drops the reader,
 * after which hasNext reports false once no peeked event is left.
 */
package com.zenriza.engine.actionCodes.json;

import com.zenriza.engine.core.actionCodes.json.internal.JSONAttribute;
import com.zenriza.engine.core.actionCodes.json.internal.JSONCharacter;
import com.zenriza.engine.core.actionCodes.json.internal.JSONEndDocument;
import com.zenriza.engine.core.actionCodes.json.internal.JSONEndElement;
import com.zenriza.engine.core.actionCodes.json.internal.JSONStartDocument;
import com.zenriza.engine.core.actionCodes.json.internal.JSONStartElement;
import com.zenriza.engine.core.actionCodes.json.internal.JsonXmlReader;
import com.zenriza.engine.core.actionCodes.json.internal.JsonXmlReader2;

import java.io.InputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JsonEventReader implements XMLEventReader {

    private final Logger logger = LogManager.getLogger(getClass());

    private JsonXmlReader reader;
    private JsonXmlReader.JsonObject currentJson;

    /**
     * Read-ahead slot filled by peek; a non-null nextEvent means one event has been read from the
     * reader but not yet consumed.
     */
    private JsonXmlReader.JsonObject nextJson;

    private XMLEvent nextEvent;

    /**
     * Name handed to the reader and given to attribute events; it stays "order" when the
     * constructor receives null.
     */
    private String positionAttributeName = "order";

    public JsonEventReader(InputStream is) throws Exception {
        this(is, null, "order");
    }

    /**
     * A given position attribute name is trimmed before it reaches the reader and later attribute
     * events, so " idx " becomes "idx".
     */
    public JsonEventReader(InputStream is, String anonymousTagName, String positionAttributeName) throws Exception {
        if (positionAttributeName != null) {
            this.positionAttributeName = positionAttributeName.trim();
        }
        this.reader = new JsonXmlReader2(is, anonymousTagName, this.positionAttributeName);
    }

    /**
     * Iterator form of nextEvent: a stream failure is logged at warn level and yields null instead
     * of an exception.
     */
    public Object next() {
        try {
            return nextEvent();
        } catch (XMLStreamException e) {
            logger.warn("unexpected", e);
            return null;
        }
    }

    public void remove() {
        //NOT USED METHOD
    }

    /**
     * Maps the object's StAX event type to its wrapper, and attribute events also carry the
     * position attribute name. Any other type, such as COMMENT, fails with its type number in the
     * message.
     */
    private XMLEvent createEvent(JsonXmlReader.JsonObject jo) throws XMLStreamException {
        XMLEvent res = null;
        switch (jo.getEventType()) {
            case (XMLStreamConstants.START_ELEMENT) :
                res = new JSONStartElement(jo);
                break;
            case (XMLStreamConstants.END_ELEMENT) :
                res = new JSONEndElement(jo);
                break;
            case (XMLStreamConstants.CHARACTERS) :
                res = new JSONCharacter(jo);
                break;
            case (XMLStreamConstants.ATTRIBUTE) :
                res = new JSONAttribute(this.positionAttributeName, jo);
                break;
            case (XMLStreamConstants.START_DOCUMENT) :
                res = new JSONStartDocument(jo);
                break;
            case (XMLStreamConstants.END_DOCUMENT) :
                res = new JSONEndDocument(jo);
                break;
            default :
                throw new XMLStreamException(Messages.getString("JsonEventReader.0") + jo.getEventType() +  //$NON-NLS-1$
                        Messages.getString("JsonEventReader.1")); //$NON-NLS-1$

        }
        return res;
    }

    // Interface XMLEventReader
    public XMLEvent nextEvent() throws XMLStreamException {

        XMLEvent currentEvent;
        // A pending event from peek is returned and its slot cleared, so the following call reads
        // from the reader again.
        if (this.nextEvent != null) {
            // consume the event read ahead by peek()
            this.currentJson = this.nextJson;
            currentEvent = this.nextEvent;
            this.nextJson = null;
            this.nextEvent = null;
        } else {
            try {
                // Failures of readNext and of createEvent alike come out wrapped in a new
                // XMLStreamException.
                this.currentJson = this.reader.readNext();
                currentEvent= createEvent(this.currentJson);
            } catch (Exception ex) {
                throw new XMLStreamException(ex);
            }
        }

        return currentEvent;
    }

    // Interface XMLEventReader
    public boolean hasNext() {
        // A peeked event counts even after the reader is exhausted or closed; otherwise a null
        // reader, as after close, means no more events.
        if (this.nextEvent == null) {
            if (this.reader == null || ! this.reader.hasNext()) {
                return false;
            }
        }
        return true;

    }

    public XMLEvent peek() throws XMLStreamException {
        // Repeated peeks return the same event without reading further.
        if (this.nextEvent != null) {
            return this.nextEvent;
        }
        try {
            this.nextJson = this.reader.readNext();
            this.nextEvent= createEvent(this.nextJson);
            return this.nextEvent;
        } catch (Exception e) {
            throw new XMLStreamException(e);
        }
    }

    public String getElementText() throws XMLStreamException {
        throw new XMLStreamException();
    }

    /**
     * Skips the start of the document and white space up to the next start or end element; any
     * other event fails.
     */
    public XMLEvent nextTag() throws XMLStreamException {
        XMLEvent event = nextEvent();
        // Start-document events and whitespace-only character events are skipped, so a leading
        // start document followed by indentation reaches the first element.
        while (event != null && (event.isStartDocument() || event.isCharacters() && event.asCharacters().isWhiteSpace()))
            event = nextEvent();
        if (event != null && !event.isStartElement() && !event.isEndElement())
            throw new XMLStreamException(Messages.getString("JsonEventReader.2")); //$NON-NLS-1$
        return event;
    }

    public Object getProperty(String name) throws IllegalArgumentException {
        return null;
    }

    public void close() throws XMLStreamException {
        try {
            this.reader.close();
        } catch (Exception e) {
            throw new XMLStreamException(e.getMessage(), e);
        }
        // The reader is dropped only after it closes without error; a failure leaves it set and
        // rethrows with its message and cause.
        this.reader = null;
    }

}
