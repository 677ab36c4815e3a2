/*
 * Declares JSON helpers that read a stream into a Java object, write an object to a stream, turn a
 * JSON stream into XML either as bytes or as StAX events on an XMLEventWriter, and convert between
 * generic objects and instances of a given class. The overloads add an encoding and then an
 * options map.
 */
package com.zenriza.engine.core;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.stream.XMLEventWriter;

public interface IJsonUtils {
   /**
    * Interface constant whose value repeats its own name.
    */
   String ADD_PROCESSING_ENCODING_INSTRUCTION = "ADD_PROCESSING_ENCODING_INSTRUCTION";

   Object deserializeToJavaObject(InputStream inputStream) throws Exception;

   Object deserializeToJavaObject(InputStream inputStream, String encoding) throws Exception;

   Object deserializeToJavaObject(InputStream inputStream, String encoding, Map<String, Object> options) throws Exception;

   void serializeFromJavaObject(Object object, OutputStream outputStream) throws Exception;

   void serializeFromJavaObject(Object object, OutputStream outputStream, String encoding) throws Exception;

   void jsonStreamToXmlStream(InputStream inputStream, String inputEncoding, OutputStream outputStream, String outputEncoding, Map parameters) throws Exception;

   void jsonStreamToXMLEventWriter(InputStream inputStream, String inputEncoding, XMLEventWriter writer, String outputEncoding, Map<String, Object> parameters) throws Exception;

   Object createRealObjectWithGenericalObject(Object genericalObject, Class realClass) throws Exception;

   Object createGenericalObjectWithRealObject(Object realObject) throws Exception;

   /**
    * Callback contract for building an instance of a type from a raw Map of values.
    */
   public interface Adapter {
      Object adapt(Class type, Map values) throws Exception;
   }
}
