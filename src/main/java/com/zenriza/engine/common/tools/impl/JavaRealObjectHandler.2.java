package com.zenriza.engine.common.tools.impl;

import com.zenriza.engine.common.tools.OutputStreamTransformer;
import com.zenriza.engine.core.UtilsService;

import java.io.ByteArrayInputStream;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 
 * <p>Title: Provide an interface to treat Java Real Objects when exposing them in Map interfaces</p>
 * 
 * <p>Description: Provide an interface to treate Java Real objects when processing them from or to Map structures </p>
 *
 * <p>JavaRealObjectHandler.java</p>
 *
 * @param <T>
 * @param <E>
 */
public interface JavaRealObjectHandler<T,E> {
	  
	 /**
	  * Initialize the handler
	  * @param metadata
	  * @param ihandler
	  * @throws Exception
	  */
	 public void init(E metadata, JavaObjectHandler.InitHandler ihandler)  throws Exception;
	
	 /**
	  * Must return the number of object to wait before triggering the handleObject method
	  * @return
	  */
	 public int batchSize();
	
	 /**
	  * Process a Java Object
	  * @param object
	  * @param metadata
	  * @param statisticHandler
	  * @throws Exception
	  */
     public void handleObject(T object, E metadata, OutputStreamTransformer.StatisticHandler statisticHandler) throws Exception;

	 /**
	  * Close and release resources
	  * @throws Exception
	  */
	 public void close() throws Exception;
	 
	 
	 /**
	  * Return a JavaObjectHandler to handle Map-exposed Java Object and convert this Maps into Java Objects
	  * @param handler
	  * @return
	  */
	 public static JavaObjectHandler getJavaObjectHandler(JavaRealObjectHandler handler) {
			 // The handler's class must implement JavaRealObjectHandler as its first generic
			 // interface with concrete type arguments; a lambda, raw or generic-variable
			 // implementation makes these casts fail.
			 Class objectType = (Class) ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).
				       getActualTypeArguments()[0];
			 Class metadataType = (Class) ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).
				       getActualTypeArguments()[1];
			 // The adapter keeps the parsed metadata between init and handleObject, so init must
			 // run before any batch is handled.
			 JavaObjectHandler objectHandler = new JavaObjectHandler() {
				 Object metadata;

				 	@Override
					public int batchSize() {
						return handler.batchSize();
					}
				 	
					@Override
					public Object handleObject(List objects, Object statisticHandler) throws Exception {
						// Each generic map is converted to the real type, handled, then converted
						// back and merged into the same map, so changes made by the handler show
						// up in the returned list.
						for (Object genericalObject : (List<Object>) objects) {
							Object realObject = UtilsService.getJsonUtils()
										.createRealObjectWithGenericalObject(genericalObject, objectType);
							handler.handleObject(realObject, metadata, (OutputStreamTransformer.StatisticHandler)statisticHandler);
							Object newGenericalObject = UtilsService.getJsonUtils()
										.createGenericalObjectWithRealObject(realObject);
							((Map) genericalObject).putAll((Map)newGenericalObject);
						}
						// The same list instance is returned; entries are updated in place with
						// putAll, so keys the handler removed stay in the map.
						return objects;
					}

					@Override
					public void close() throws Exception {

						handler.close();
					}

					
					@Override
					public void init(Map<String, String> properties, JavaObjectHandler.InitHandler ihandler)  throws Exception {
						// Properties prefixed "metadata.json.property." become options for parsing
						// JSON content, for example "metadata.json.property.x" gives option "x".
						Map map = new HashMap();
						Map<String, Object> props = new HashMap<String, Object>();
						for (java.util.Map.Entry<String, String> entry : properties.entrySet()) {
							if (entry.getKey().startsWith("metadata.json.property.")) {
								String key = entry.getKey().substring("metadata.json.property.".length());
								props.put(key, entry.getValue());
							 }	
						}
						// This flag is passed as a Boolean, not as the raw string.
						if (properties.containsKey("BASE64BINARY_AS_BYTE_ARRAY")) {
						   props.put("BASE64BINARY_AS_BYTE_ARRAY" , Boolean.valueOf(properties.get("BASE64BINARY_AS_BYTE_ARRAY")));
						}

						// Root entries and JSON content are merged in map iteration order, so when
						// both set the same key the result depends on that order.
						for (java.util.Map.Entry<String, String> entry : properties.entrySet()) {
							if (entry.getKey().startsWith("metadata.json.root.")) {
								map.put(entry.getKey().substring("metadata.json.root.".length()), 
										entry.getValue());
							} else if (entry.getKey().startsWith("metadata.json.content.") 
									&& entry.getValue() != null && ! entry.getValue().isEmpty()) {
								// Empty or null content values are skipped; other values are
								// parsed as UTF-8 JSON and must yield a Map or the cast fails.
								Map<Object, Object> contentMap = (Map<Object, Object>) UtilsService.getJsonUtils()
										.deserializeToJavaObject(new ByteArrayInputStream(entry.getValue().getBytes("UTF-8")), "UTF-8", props);
								updateMap(map, contentMap);
							}
						}
	
						// The merged map is converted to the metadata type named by the second
						// type argument before it reaches the wrapped handler.
						metadata = UtilsService.getJsonUtils()
								.createRealObjectWithGenericalObject(map,metadataType);
						handler.init(metadata, ihandler);
					}
			};
			return objectHandler;
	 }
	 
	 /**
	  * Recursively merge the entries of a new map into an original Map
	  * @param original
	  * @param newMap
	  */
	static void updateMap(Map<Object, Object> original, Map<Object, Object> newMap) {
		// Nested maps present on both sides are merged recursively; any other value from the new
		// map replaces the original, including a null value.
		for (Map.Entry<Object, Object> metadataProp : new ArrayList<Map.Entry<Object, Object>>(newMap.entrySet())) {
			Object metadataList = original.get(metadataProp.getKey());
			Object newList = newMap.get(metadataProp.getKey());
			if (metadataList instanceof Map && newList instanceof Map) {
				updateMap((Map<Object,Object>)metadataList, (Map<Object,Object>)newList);
			} else if (metadataList == null) {
			    original.put(metadataProp.getKey(), newList);
			} else {
				original.put(metadataProp.getKey(), newList);
			}
		}
	}
}
