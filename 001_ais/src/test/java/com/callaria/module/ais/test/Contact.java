package com.callaria.module.ais.test;

/** A configured bean of classType 1: saved fields and a map field restored by parseDocToObject. */
public class Contact extends Person {
	/**
	 * This class has no fields of its own. Its indexing follows the "contact" entry in the bean
	 * settings.
	 */
	private static final long serialVersionUID = 1L;
}
