/*
 * Declares the contract for keeping named launch configurations and starting external processes,
 * either from such a name or from a raw command array. Callers register a LaunchConf with
 * defineLaunch, change it with updateLaunch, remove it with undefineLaunch, and list or read the
 * stored entries by name. The exec overloads return a LaunchProcess handle, while the
 * execAsynchronously overloads return only a String. Every method declares both IOException and
 * LaunchException, so callers must handle both on each call.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.launch.LaunchConf;
import com.zenlatix.ds.common.launch.LaunchException;
import com.zenlatix.ds.common.launch.LaunchLogConfiguration;
import com.zenlatix.ds.common.launch.LaunchProcess;

import java.util.Map;

public interface LaunchManager {

	public void defineLaunch(LaunchConf conf) throws java.io.IOException, LaunchException;

	/**
	 * Returns a LaunchConf, unlike defineLaunch, which returns nothing; the contract here does not
	 * say which configuration that is.
	 */
	public LaunchConf updateLaunch(LaunchConf conf) throws java.io.IOException, LaunchException;

	public LaunchConf undefineLaunch(String name) throws java.io.IOException, LaunchException;

	public String[] getLaunchNames() throws java.io.IOException, LaunchException;

	public LaunchConf getLaunchConf(String name) throws java.io.IOException, LaunchException;

	/**
	 * Named launch with explicit home directory and JVM; the overload below takes a
	 * LaunchLogConfiguration in their place. The params Map is a raw type, so its key and value
	 * types are not checked.
	 */
	public LaunchProcess exec(String name, Map params, String homedir, String jvm) throws java.io.IOException, LaunchException;

	public LaunchProcess exec(String name, Map params, LaunchLogConfiguration conf) throws java.io.IOException, LaunchException;

	/**
	 * Same inputs as the synchronous exec, but returns a String instead of a LaunchProcess handle.
	 */
	public String execAsynchronously(String name, Map params, String homedir, String jvm) throws java.io.IOException, LaunchException;

	public String execAsynchronously(String name, Map params, LaunchLogConfiguration conf) throws java.io.IOException, LaunchException;

	/**
	 * Only this raw-command overload takes a long timeout; the next one has the same leading
	 * parameters without it.
	 */
	public LaunchProcess exec(String cmdarray[], String jvm, String homedir, String envfile, long timeout) throws java.io.IOException,
			LaunchException;

	public LaunchProcess exec(String cmdarray[], String jvm, String homedir, String envfile) throws java.io.IOException, LaunchException;

	public LaunchProcess exec(String cmdarray[], String jvm, LaunchLogConfiguration conf) throws java.io.IOException, LaunchException;

	/**
	 * Differs from the next overload only in taking an envp array where that one takes a single
	 * env String, so a call passing a bare null literal in that position is ambiguous and will not
	 * compile without a cast.
	 */
	public LaunchProcess exec(String cmdarray[], String jvm, String envp[], String homedir, String envfile) throws java.io.IOException,
			LaunchException;

	public LaunchProcess exec(String cmdarray[], String jvm, String env, String homedir, String envfile) throws java.io.IOException,
			LaunchException;

	public String execAsynchronously(String cmdarray[], String jvm, String homedir, String envfile) throws java.io.IOException,
			LaunchException;

	public String execAsynchronously(String cmdarray[], String jvm, LaunchLogConfiguration conf) throws java.io.IOException,
			LaunchException;

	public String execAsynchronously(String cmdarray[], String jvm, String env, String homedir, String envfile) throws java.io.IOException,
			LaunchException;

}
