package com.zenriza.runtime.json;

import com.zenriza.engine.core.json.annotation.DateFormatter;
import com.zenriza.engine.core.json.annotation.JsonElement;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns beans into generic maps and lists and back. A field is named after itself, or after the
 * JsonElement annotation of the field or of its getter; a date marked DateFormatter is text in
 * DateFormatter.FORMAT.
 */
public class GenericObjectDeserializer {

	private GenericObjectDeserializer() {
	}

	public static Object serialize(Object source) throws Exception {
		if (source == null || source instanceof String || source instanceof Number || source instanceof Boolean
				|| source instanceof Character || source instanceof Date || source instanceof byte[]) {
			return source;
		}
		if (source instanceof Enum) {
			return ((Enum<?>) source).name();
		}
		if (source instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) source).entrySet()) {
				map.put(entry.getKey(), serialize(entry.getValue()));
			}
			return map;
		}
		if (source instanceof Collection || source.getClass().isArray()) {
			List<Object> list = new ArrayList<>();
			for (Object item : toArray(source)) {
				list.add(serialize(item));
			}
			return list;
		}
		Map<String, Object> map = new LinkedHashMap<>();
		for (Field field : fields(source.getClass())) {
			JsonElement element = annotation(field, JsonElement.class);
			if (element != null && element.deserialiazeOnly())
				continue;
			Object value = field.get(source);
			if (value instanceof Date && annotation(field, DateFormatter.class) != null) {
				value = new SimpleDateFormat(DateFormatter.FORMAT).format((Date) value);
			}
			map.put(element != null ? element.name() : field.getName(), serialize(value));
		}
		return map;
	}

	public static Object deserialize(Class<?> clazz, Object value) throws Exception {
		return convert(clazz, value);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object convert(Type type, Object value) throws Exception {
		Class<?> clazz = rawClass(type);
		if (value == null) {
			return null;
		}
		if (clazz == String.class) {
			return String.valueOf(value);
		}
		if (clazz == int.class || clazz == Integer.class) {
			return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString().trim());
		}
		if (clazz == long.class || clazz == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
		}
		if (clazz == short.class || clazz == Short.class) {
			return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(value.toString().trim());
		}
		if (clazz == byte.class || clazz == Byte.class) {
			return value instanceof Number ? ((Number) value).byteValue() : Byte.valueOf(value.toString().trim());
		}
		if (clazz == double.class || clazz == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
		}
		if (clazz == float.class || clazz == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
		}
		if (clazz == boolean.class || clazz == Boolean.class) {
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
		}
		if (clazz == char.class || clazz == Character.class) {
			return value instanceof Character ? value : value.toString().charAt(0);
		}
		if (clazz == BigDecimal.class) {
			return new BigDecimal(value.toString().trim());
		}
		if (clazz == BigInteger.class) {
			return new BigInteger(value.toString().trim());
		}
		if (clazz.isEnum()) {
			return Enum.valueOf((Class<Enum>) clazz, value.toString());
		}
		if (Date.class.isAssignableFrom(clazz)) {
			if (value instanceof Date)
				return value;
			if (value instanceof Number)
				return new Date(((Number) value).longValue());
			return new SimpleDateFormat(DateFormatter.FORMAT).parse(value.toString());
		}
		if (clazz.isArray() && !(value instanceof byte[])) {
			Object[] items = toArray(value);
			Object array = Array.newInstance(clazz.getComponentType(), items.length);
			for (int i = 0; i < items.length; i++) {
				Array.set(array, i, convert(clazz.getComponentType(), items[i]));
			}
			return array;
		}
		if (Collection.class.isAssignableFrom(clazz)) {
			Collection<Object> collection = Set.class.isAssignableFrom(clazz) ? new LinkedHashSet<>() : new ArrayList<>();
			Type itemType = typeArgument(type, 0);
			for (Object item : toArray(value)) {
				collection.add(convert(itemType, item));
			}
			return collection;
		}
		if (Map.class.isAssignableFrom(clazz)) {
			Map<Object, Object> map = new LinkedHashMap<>();
			Type valueType = typeArgument(type, 1);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(entry.getKey(), convert(valueType, entry.getValue()));
			}
			return map;
		}
		if (clazz == Object.class || clazz.isInstance(value) || !(value instanceof Map)) {
			return value;
		}
		Constructor<?> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		Object bean = constructor.newInstance();
		Map<?, ?> map = (Map<?, ?>) value;
		for (Field field : fields(clazz)) {
			JsonElement element = annotation(field, JsonElement.class);
			if (element != null && element.serialiazeOnly())
				continue;
			String name = element != null ? element.name() : field.getName();
			if (map.containsKey(name)) {
				Object fieldValue = convert(field.getGenericType(), map.get(name));
				if (fieldValue != null || !field.getType().isPrimitive())
					field.set(bean, fieldValue);
			}
		}
		return bean;
	}

	/** The items of a collection or of an array. */
	private static Object[] toArray(Object array) {
		if (array instanceof Collection)
			return ((Collection<?>) array).toArray();
		Object[] items = new Object[Array.getLength(array)];
		for (int i = 0; i < items.length; i++) {
			items[i] = Array.get(array, i);
		}
		return items;
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class)
			return (Class<?>) type;
		if (type instanceof ParameterizedType)
			return rawClass(((ParameterizedType) type).getRawType());
		return Object.class;
	}

	private static Type typeArgument(Type type, int index) {
		if (type instanceof ParameterizedType) {
			Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
			if (arguments.length > index)
				return arguments[index];
		}
		return Object.class;
	}

	/** The instance fields of the class and of its super classes, made accessible. */
	private static List<Field> fields(Class<?> clazz) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic())
					continue;
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	/** The annotation of the field, or else of its getter. */
	private static <A extends java.lang.annotation.Annotation> A annotation(Field field, Class<A> type) {
		A annotation = field.getAnnotation(type);
		if (annotation != null)
			return annotation;
		String suffix = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method getter = field.getDeclaringClass().getDeclaredMethod(prefix + suffix);
				if (getter.getAnnotation(type) != null)
					return getter.getAnnotation(type);
			} catch (NoSuchMethodException e) {
				// no such getter
			}
		}
		return null;
	}
}
