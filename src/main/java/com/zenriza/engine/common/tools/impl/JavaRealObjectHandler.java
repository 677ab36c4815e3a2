package com.zenriza.engine.common.tools.impl;

import com.zenriza.engine.common.tools.OutputStreamTransformer;
import com.zenriza.engine.core.UtilsService;

import java.io.ByteArrayInputStream;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface JavaRealObjectHandler<T, E> {
	public int batchSize();

	public void handleObject(T object, E metadata, OutputStreamTransformer.StatisticHandler handler) throws Exception;

	public void close() throws Exception;

	public void init(E metadata, JavaObjectHandler.InitHandler handler) throws Exception;

	/**
	 * The handler's class must directly implement JavaRealObjectHandler with concrete type
	 * arguments, for example a class implementing it with two named types. A lambda or an
	 * inherited implementation fails the casts.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static JavaObjectHandler getJavaObjectHandler(final JavaRealObjectHandler handler) {
		// the generic type arguments of the implementation give the classes of the object and of the metadata
		final Class<?> objectType = (Class<?>) ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
		final Class<?> metadataType = (Class<?>) ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[1];
		return new JavaObjectHandler() {
			Object metadata;
			@Override
			public int batchSize() {
				return handler.batchSize();
			}
			
			@Override
			public Object handleObject(@SuppressWarnings("rawtypes") List objects, Object batchStatisticHandler) throws Exception {
				// create a real object and reput the fields in the map...
				for (Object genericObject : objects) {
					// Each generic map is turned into objectType, handled, converted back, and merged
					// into the original map, so changes made by the handler show up in the
					// returned list.
					Object realObject = UtilsService.getJsonUtils().createRealObjectWithGenericalObject(genericObject, objectType);
					handler.handleObject(realObject, metadata, (OutputStreamTransformer.StatisticHandler) batchStatisticHandler);
					Object updatedFields = UtilsService.getJsonUtils().createGenericalObjectWithRealObject(realObject);
					((Map) genericObject).putAll((Map) updatedFields);
				}
				return objects;
			}
			
			@Override
			public void close() throws Exception {
				handler.close();
			}
			
			@Override
			public void init(Map<String, String> properties, InitHandler ihandler) throws Exception {
				Map<Object, Object> map = new HashMap<>();
				
				Map<String, Object> props = new HashMap<>();
				for (Map.Entry<String, String> entry : properties.entrySet()) {
					// Properties with this prefix configure JSON deserialization; for example
					// metadata.json.property.x becomes option x.
					if (entry.getKey().startsWith("metadata.json.property.")) {
						String key = entry.getKey().substring("metadata.json.property.".length());
						props.put(key, entry.getValue());
					}
				}
				String property = "BASE64BINARY_AS_BYTE_ARRAY";
				if (properties.containsKey(property)) {
					props.put(property, Boolean.valueOf(properties.get(property)));
				}
				// The map iteration order is not fixed, so when a root key and a content key
				// collide, which one wins is not fixed either.
				for (Map.Entry<String, String> entry : properties.entrySet()) {
					if (entry.getKey().startsWith("metadata.json.root.")) {
						map.put(entry.getKey().substring("metadata.json.root.".length()), entry.getValue());
					} else if (entry.getKey().startsWith("metadata.json.content.") && entry.getValue() != null && !entry.getValue().isEmpty()) {
						Map contentMap = (Map) UtilsService.getJsonUtils().deserializeToJavaObject(new ByteArrayInputStream(entry.getValue().getBytes("UTF-8")), "UTF-8", props);
						updateMap(map, contentMap);
					}
				}
				// The merged metadata map is converted to metadataType before init and then reused for
				// every batch.
				this.metadata = UtilsService.getJsonUtils().createRealObjectWithGenericalObject(map, metadataType);
				handler.init(metadata, ihandler);
			}
		};
	}
	
	//recursive method to update deep the map!...
	static void updateMap(Map<Object, Object> map1, Map<Object, Object> map2) {
		for (Map.Entry entry : new ArrayList<Map.Entry<?, ?>>(map2.entrySet())) {
			Object value1 = map1.get(entry.getKey());
			Object value2 = map2.get(entry.getKey());
			if (value1 instanceof Map && value2 instanceof Map) {
				updateMap((Map)value1, (Map)value2);
			} else {
				map1.put(entry.getKey(), value2);
			}	
		}
	}
}
