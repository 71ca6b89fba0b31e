package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.env.EnvironmentException;
import com.zenlatix.ds.common.env.EnvironmentVariable;

import java.io.IOException;
import java.util.Map;

/**
 * The server's environment variables: the ones defined by administrators, kept in a settings file,
 * and the whole environment scripts see.
 */
public interface EnvironmentManager {

	/** Returns the defined variables. */
	EnvironmentVariable[] getVariables() throws IOException, EnvironmentException;

	/** Returns the defined variable of the given name, or null. */
	EnvironmentVariable getVariable(String name) throws IOException, EnvironmentException;

	/** Returns the environment scripts run with (name to value). */
	Map<String, String> getEnv() throws IOException, EnvironmentException;

	/**
	 * Adds a variable to the defined set that getVariables() returns.
	 */
	void defineVariable(EnvironmentVariable variable) throws IOException, EnvironmentException;

	/**
	 * Replaces the stored definition of an already defined variable.
	 */
	void updateVariable(EnvironmentVariable variable) throws IOException, EnvironmentException;

	/**
	 * Removes the defined variable by name. Afterwards getVariable returns null for it.
	 */
	void undefineVariable(String name) throws IOException, EnvironmentException;

	/** Reads the variables again from the settings file. */
	void reload() throws IOException, EnvironmentException;
}
