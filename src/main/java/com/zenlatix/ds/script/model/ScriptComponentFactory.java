package com.zenlatix.ds.script.model;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Maps component classes to the type names saved in mementos and back. A class of this package is
 * saved by its simple name (e.g. "ScriptOriginComponent"), any other class by its full name.
 */
final class ScriptComponentFactory {

	private static final String PACKAGE_PREFIX = ScriptComponentFactory.class.getPackage().getName() + ".";

	private ScriptComponentFactory() {
	}

	/**
	 * @param c a component class
	 * @return the type name saved for it
	 */
	static String toComponentType(Class c) {
		String name = c.getName();
		// Only classes directly in this package get the short name. A class in a subpackage keeps
		// its full name, because toComponentClass treats any name containing a dot as full.
		if (name.startsWith(PACKAGE_PREFIX) && name.indexOf('.', PACKAGE_PREFIX.length()) < 0) {
			return name.substring(PACKAGE_PREFIX.length());
		}
		return name;
	}

	/**
	 * @param type a saved type name
	 * @return the component class
	 * @throws InvalidMementoException if no such component class exists
	 */
	static Class toComponentClass(String type) throws ScriptModelException {
		// A name without a dot is resolved in this package, the reverse of toComponentType.
		String name = (type.indexOf('.') < 0) ? PACKAGE_PREFIX + type : type;
		try {
			Class c = Class.forName(name, true, ScriptComponentFactory.class.getClassLoader());
			// The class is loaded and initialized before this check. Classes that are not
			// components are then rejected as an invalid memento.
			if (!ScriptComponent.class.isAssignableFrom(c)) {
				throw new InvalidMementoException(type);
			}
			return c;
		} catch (ClassNotFoundException e) {
			throw new InvalidMementoException(type, e);
		}
	}

	/**
	 * Creates a new component (with a fresh ID) of the class.
	 */
	static ScriptComponent create(Class c) throws ScriptModelException {
		try {
			Constructor ctor = c.getDeclaredConstructor();
			// Component constructors are package-private, so access must be enabled before calling
			// them.
			ctor.setAccessible(true);
			return (ScriptComponent) ctor.newInstance();
		} catch (InvocationTargetException e) {
			// An exception from the constructor itself is unwrapped, so a model exception keeps
			// its own type.
			throw toModelException(c.getName(), e.getCause());
		} catch (Exception e) {
			// A missing no-argument constructor, an abstract class or a failed cast all end up
			// here.
			throw new InvalidComponentTypeException(c);
		}
	}

	/**
	 * Rebuilds a component of a script from its memento.
	 */
	static ScriptComponent create(Script script, Memento memento) throws ScriptModelException {
		Class c = toComponentClass(memento.getType());
		try {
			Constructor ctor = c.getDeclaredConstructor(Script.class, Memento.class);
			ctor.setAccessible(true);
			return (ScriptComponent) ctor.newInstance(script, memento);
		} catch (InvocationTargetException e) {
			throw toModelException(memento.getID(), e.getCause());
		} catch (NoSuchMethodException e) {
			// A class without the (Script, Memento) constructor is reported as a bad type, not a
			// bad memento.
			throw new InvalidComponentTypeException(c);
		} catch (Exception e) {
			throw new InvalidMementoException(memento.getID(), e);
		}
	}

	private static ScriptModelException toModelException(String id, Throwable t) {
		if (t instanceof ScriptModelException) {
			return (ScriptModelException) t;
		}
		return new InvalidMementoException(id, t);
	}
}
