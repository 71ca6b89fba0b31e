/*
 * Loads the native library and brackets per-thread native work: call setLibraryPath first, because
 * every native method needs that library, then initThread before native calls on a thread and
 * termThread after them.
 */
package com.zenlatix.notes;

public class Environment
{
	private native static int jniNotesInitThread();
	private native static void jniNotesTermThread();
	
	public Environment(){
	}
	
	static public void setLibraryPath(String path){
		_lib_dir = path;
		System.load(path + "\\NotesJNI.dll");
	}

	static public String _lib_dir = null;

	static public void initThread() throws NotesException{
		int result = Environment.jniNotesInitThread();

		if(result != 0){
			throw new NotesException(result);
		}
	}

	static public void termThread() throws NotesException{
		Environment.jniNotesTermThread();
	}
}
