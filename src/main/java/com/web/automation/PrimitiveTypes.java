/*
 * Maps each of the eight primitive types to its wrapper class, and converts a number to another
 * wrapper type after checking that it fits. Conversion goes through a BigDecimal built from the
 * number's string form, so range checks on integer targets are exact. A value outside the target's
 * range throws OverflowException instead of wrapping around.
 */
package com.web.automation;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Primitive types and their wrappers, and range-checked number conversion.
 */
public class PrimitiveTypes {
	private static final HashMap<Class<?>, Class<?>> wrappers = new HashMap<Class<?>, Class<?>>();

	static {
		wrappers.put(boolean.class, Boolean.class);
		wrappers.put(byte.class, Byte.class);
		wrappers.put(char.class, Character.class);
		wrappers.put(short.class, Short.class);
		wrappers.put(int.class, Integer.class);
		wrappers.put(long.class, Long.class);
		wrappers.put(float.class, Float.class);
		wrappers.put(double.class, Double.class);
	}

	/**
	 * Returns the wrapper of a primitive type, or null for any other type.
	 */
	public static Class<?> getWrapperClass(Class<?> type) {
		return wrappers.get(type);
	}

	/**
	 * Converts a number to the given wrapper type; a value out of its range throws.
	 */
	public static Object convertNumber(Number number, Class<?> type) throws OverflowException {
		// A NaN or infinite Float or Double has no decimal form, so this constructor throws
		// NumberFormatException for it.
		BigDecimal value = new BigDecimal(number.toString());
		if (type.equals(Byte.class)) {
			checkRange(value, Byte.MIN_VALUE, Byte.MAX_VALUE);
			// Fractions are dropped after the check, so 3.7 gives Byte 3, while 127.5 is above 127
			// and throws.
			return Byte.valueOf(value.byteValue());
		} else if (type.equals(Short.class)) {
			checkRange(value, Short.MIN_VALUE, Short.MAX_VALUE);
			return Short.valueOf(value.shortValue());
		} else if (type.equals(Integer.class)) {
			checkRange(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
			return Integer.valueOf(value.intValue());
		} else if (type.equals(Long.class)) {
			checkRange(value, Long.MIN_VALUE, Long.MAX_VALUE);
			return Long.valueOf(value.longValue());
		} else if (type.equals(Float.class)) {
			// Only a magnitude above Float.MAX_VALUE throws; smaller values are rounded to the
			// nearest float.
			if (value.abs().compareTo(new BigDecimal(Float.MAX_VALUE)) > 0) {
				throw new OverflowException();
			}
			return Float.valueOf(value.floatValue());
		} else if (type.equals(Double.class)) {
			// Not range-checked; a magnitude beyond Double.MAX_VALUE becomes infinity.
			return Double.valueOf(value.doubleValue());
		}
		// Any other type, including a primitive class such as int.class, gets the input back
		// unchanged.
		return number;
	}

	/**
	 * Both bounds are inclusive, and taking them as long keeps the Long limits exact.
	 */
	private static void checkRange(BigDecimal value, long min, long max) throws OverflowException {
		if (value.compareTo(BigDecimal.valueOf(min)) < 0 || value.compareTo(BigDecimal.valueOf(max)) > 0) {
			throw new OverflowException();
		}
	}
}
