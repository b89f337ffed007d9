// Stand-in for the platform's bean helpers.
package com.lc.ibps.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

public final class BeanUtils {
	private BeanUtils() {}

	/** Null, a blank string, an empty collection, map or array. */
	public static boolean isEmpty(Object o) {
		if (o == null) return true;
		if (o instanceof CharSequence) return o.toString().isBlank();
		if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
		if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
		if (o.getClass().isArray()) return Array.getLength(o) == 0;
		return false;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}

	/** Copies each readable property of orig that is not null to the writable property of dest of the same name. */
	public static void copyNotNullProperties(Object dest, Object orig) {
		BeanWrapper from = new BeanWrapperImpl(orig);
		BeanWrapper to = new BeanWrapperImpl(dest);
		for (java.beans.PropertyDescriptor pd : from.getPropertyDescriptors()) {
			String name = pd.getName();
			if (from.isReadableProperty(name) && to.isWritableProperty(name)) {
				Object value = from.getPropertyValue(name);
				if (value != null) {
					to.setPropertyValue(name, value);
				}
			}
		}
	}
}
