/*
 * Wraps a LogAPI category so that messages are given as ResourceKey values and turned into text
 * through a ResourceStrings table before logging. Ten levels are offered, each with six overloads:
 * key alone, key with one String argument, key with an Object[] array, and each of those again
 * with a Throwable. Every overload runs the same steps: ask the inherited isXxxEnabled check,
 * return at once if it is off, otherwise resolve key.toString() through strings.getString and pass
 * FQCN, the level, that text and the Throwable or null to the inherited logger().log.
 */
package com.zenlatix.ds.common.fw.log;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.i18n.ResourceStrings;

/**
 * Subclass of LogAPI: the category goes to the parent unchanged, the only added state is the
 * string table, and the level checks and logger() come from the parent.
 */
public class ILogAPI extends LogAPI {

	/**
	 * Computed once per class load as this class's fully qualified name plus a trailing dot, and
	 * passed as the first argument of every logger().log call here, so the logger gets the same
	 * string whichever level method ran.
	 */
	private static final String FQCN = ILogAPI.class.getName() + ".";

	/**
	 * Final and set once in the constructor; every overload reads it to turn a key into message
	 * text, so callers pass keys rather than literal wording.
	 */
	private final ResourceStrings strings;

	/**
	 * super(category) must come first, as Java requires, so the parent is set up for the category
	 * before the string table is checked and stored.
	 */
	public ILogAPI( String category
									, ResourceStrings strings ){
		super( category );
		// The check runs before the field is assigned; the string "ResourceStrings" is the label
		// given to Assert.notNull for this argument.
		Assert.notNull( strings, "ResourceStrings"  );
		this.strings = strings;
	}

	/**
	 * The enabled check comes before any use of key, so with FATAL off the call returns without
	 * key.toString() or getString; a null key thus passes quietly while the level is off but
	 * throws NullPointerException once it is on.
	 */
	public void fatal( ResourceKey key ){
		if( !isFatalEnabled() ) {
			return;
		}
		// Overloads without a Throwable pass null as the last argument; the Throwable variants
		// pass t unchanged, and otherwise the calls match.
		logger().log( FQCN
								, LogLevel.FATAL 
								, strings.getString( key.toString() )
								, null );
	}

	/**
	 * The one-argument form hands arg to getString(key, arg). A bare literal null as the second
	 * argument fits this, the Object[] and the Throwable overload alike, so the compiler rejects
	 * it as ambiguous and callers must cast.
	 */
	public void fatal( ResourceKey key
									 , String arg ){
		if( !isFatalEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FATAL 
								, strings.getString( key.toString(), arg )
								, null );
	}

	/**
	 * A String[] or any other Object[] selects this overload; the array goes straight to getString
	 * from here.
	 */
	public void fatal( ResourceKey key
									 , Object[] args ){
		if( !isFatalEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FATAL 
								, strings.getString( key.toString(), args )
								, null );
	}

	/**
	 * Same lookup as the key-only form; t reaches only logger().log and plays no part in building
	 * the message text.
	 */
	public void fatal( ResourceKey key
									 , Throwable t ){
		if( !isFatalEnabled() ) {
			return;
		}
		logger().log( FQCN 
								, LogLevel.FATAL 
								, strings.getString( key.toString() )
								, t );
	}

	/**
	 * With a Throwable third argument, a literal null in the middle slot is ambiguous between the
	 * String and Object[] variants and needs a cast.
	 */
	public void fatal( ResourceKey key
									 , String arg
									 , Throwable t ){
		if( !isFatalEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FATAL 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void fatal( ResourceKey key
									 , Object[] args
									 , Throwable t ){
		if( !isFatalEnabled() ) {
			return;
		}
		logger().log( FQCN 
								, LogLevel.FATAL 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * The ERROR methods mirror the FATAL set, differing only in isErrorEnabled and LogLevel.ERROR;
	 * a change to the shared pattern has to be repeated in all ten groups to keep them alike.
	 */
	public void error( ResourceKey key ){
		if( !isErrorEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.ERROR 
								, strings.getString( key.toString() )
								, null );
	}

	public void error( ResourceKey key
									 , String arg ){
		if( !isErrorEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.ERROR 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void error( ResourceKey key
									 , Object[] args ){
		if( !isErrorEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.ERROR 
								, strings.getString( key.toString(), args )
								, null );
	}

	/**
	 * Trace: error(k, t) with ERROR off returns before k is read; with ERROR on it logs
	 * getString(k.toString()) at ERROR with t attached.
	 */
	public void error( ResourceKey key
									 , Throwable t ){
		if( !isErrorEnabled() ) {
			return;
		}
		logger().log( FQCN 
								, LogLevel.ERROR 
								, strings.getString( key.toString() )
								, t );
	}

	public void error( ResourceKey key
									 , String arg
									 , Throwable t ){
		if( !isErrorEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.ERROR 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void error( ResourceKey key
									 , Object[] args
									 , Throwable t ){
		if( !isErrorEnabled() ) {
			return;
		}
		logger().log( FQCN 
								, LogLevel.ERROR 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * NOTICE group, gated by isNoticeEnabled, with the same six shapes and argument order as
	 * above.
	 */
	public void notice( ResourceKey key ){
		if( !isNoticeEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.NOTICE 
								, strings.getString( key.toString() )
								, null );
	}

	public void notice( ResourceKey key
									 , String arg ){
		if( !isNoticeEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.NOTICE 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void notice( ResourceKey key
									 , Object[] args ){
		if( !isNoticeEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.NOTICE 
								, strings.getString( key.toString(), args )
								, null );
	}

	public void notice( ResourceKey key
									 , Throwable t ){
		if( !isNoticeEnabled() ) {
			return;
		}
		logger().log( FQCN 
								, LogLevel.NOTICE 
								, strings.getString( key.toString() )
								, t );
	}

	public void notice( ResourceKey key
									 , String arg
									 , Throwable t ){
		if( !isNoticeEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.NOTICE 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void notice( ResourceKey key
									 , Object[] args
									 , Throwable t ){
		if( !isNoticeEnabled() ) {
			return;
		}
		logger().log( FQCN 
								, LogLevel.NOTICE 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * WARN group: isWarnEnabled gates it and LogLevel.WARN is passed; a new overload shape added
	 * to another group needs its counterpart here.
	 */
	public void warn( ResourceKey key ){
		if( !isWarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.WARN 
								, strings.getString( key.toString() )
								, null );
	}

	public void warn( ResourceKey key
									, String arg ){
		if( !isWarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.WARN 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void warn( ResourceKey key
									, Object[] args ){
		if( !isWarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.WARN 
								, strings.getString( key.toString(), args )
								, null );
	}

	public void warn( ResourceKey key
									, Throwable t ){
		if( !isWarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.WARN 
								, strings.getString( key.toString() )
								, t );
	}

	public void warn( ResourceKey key
									, String arg
									, Throwable t ){
		if( !isWarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.WARN 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void warn( ResourceKey key
									, Object[] args 
									, Throwable t ){
		if( !isWarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.WARN 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * INFO group: nothing is looked up in strings unless isInfoEnabled returns true, so a disabled
	 * INFO call does no string work.
	 */
	public void info( ResourceKey key ){
		if( !isInfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.INFO 
								, strings.getString( key.toString() )
								, null );
	}

	public void info( ResourceKey key
									, String arg ){
		if( !isInfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.INFO 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void info( ResourceKey key
									, Object[] args ){
		if( !isInfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.INFO 
								, strings.getString( key.toString(), args )
								, null );
	}

	public void info( ResourceKey key
									, Throwable t ){
		if( !isInfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.INFO 
								, strings.getString( key.toString() )
								, t );
	}

	public void info( ResourceKey key
									, String arg
									, Throwable t ){
		if( !isInfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.INFO 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void info( ResourceKey key
									, Object[] args 
									, Throwable t ){
		if( !isInfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.INFO 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * FWARN group, gated by isFwarnEnabled and logged with LogLevel.FWARN; the check method and
	 * the level constant must be changed together.
	 */
	public void fwarn( ResourceKey key ){
		if( !isFwarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FWARN 
								, strings.getString( key.toString() )
								, null );
	}

	public void fwarn( ResourceKey key
									 , String arg ){
		if( !isFwarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FWARN 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void fwarn( ResourceKey key
									 , Object[] args ){
		if( !isFwarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FWARN 
								, strings.getString( key.toString(), args )
								, null );
	}

	public void fwarn( ResourceKey key
									 , Throwable t ){
		if( !isFwarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FWARN 
								, strings.getString( key.toString() )
								, t );
	}

	public void fwarn( ResourceKey key 
									 , String arg
									 , Throwable t ){
		if( !isFwarnEnabled() ) {
			return;
		}
		logger().log( FQCN 
								, LogLevel.FWARN 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void fwarn( ResourceKey key
									 , Object[] args 
									 , Throwable t ){
		if( !isFwarnEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FWARN 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * FINFO group, gated by isFinfoEnabled and logged at LogLevel.FINFO.
	 */
	public void finfo( ResourceKey key ){
		if( !isFinfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINFO 
								, strings.getString( key.toString() )
								, null );
	}

	public void finfo( ResourceKey key
									 , String arg ){
		if( !isFinfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINFO 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void finfo( ResourceKey key
									 , Object[] args ){
		if( !isFinfoEnabled() ) {
			return;
		}
		logger().log( FQCN,
								LogLevel.FINFO 
								, strings.getString( key.toString(), args )
								, null );
	}

	public void finfo( ResourceKey key
									 , Throwable t ){
		if( !isFinfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINFO 
								, strings.getString( key.toString() )
								, t );
	}

	public void finfo( ResourceKey key
									 , String arg
									 , Throwable t ){
		if( !isFinfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINFO 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void finfo( ResourceKey key
									 , Object[] args 
									 , Throwable t ){
		if( !isFinfoEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINFO 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * FINEST group, gated by isFinestEnabled; one overload below writes the log call on a single
	 * line.
	 */
	public void finest( ResourceKey key ){
		if( !isFinestEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINEST 
								, strings.getString( key.toString() )
								, null );
	}

	public void finest( ResourceKey key
									  , String arg ){
		if( !isFinestEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINEST 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void finest( ResourceKey key
									  , Object[] args ){
		if( !isFinestEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINEST 
								, strings.getString( key.toString(), args )
								, null );
	}

	public void finest( ResourceKey key
									  , Throwable t ){
		if( !isFinestEnabled() ) {
			return;
		}
		// Same four arguments in the same order as the multi-line calls: FQCN, level, resolved
		// text, throwable.
		logger().log( FQCN, LogLevel.FINEST, strings.getString( key.toString() ), t );
	}

	public void finest( ResourceKey key
									  , String arg
									  , Throwable t ){
		if( !isFinestEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINEST 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void finest( ResourceKey key
									  , Object[] args 
									  , Throwable t ){
		if( !isFinestEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.FINEST 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * DEBUG group, gated by isDebugEnabled and logged at LogLevel.DEBUG.
	 */
	public void debug( ResourceKey key ){
		if( !isDebugEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEBUG 
								, strings.getString( key.toString() )
								, null );
	}

	public void debug( ResourceKey key
									 , String arg ){
		if( !isDebugEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEBUG 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void debug( ResourceKey key
									 , Object[] args ){
		if( !isDebugEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEBUG 
								, strings.getString( key.toString(), args )
								, null );
	}

	public void debug( ResourceKey key
									 , Throwable t ){
		if( !isDebugEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEBUG 
								, strings.getString( key.toString() )
								, t );
	}

	public void debug( ResourceKey key
									 , String arg
									 , Throwable t ){
		if( !isDebugEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEBUG 
								, strings.getString( key.toString(), arg )
								, t );
	}

	public void debug( ResourceKey key
									 , Object[] args 
									 , Throwable t ){
		if( !isDebugEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEBUG 
								, strings.getString( key.toString(), args )
								, t );
	}

	/**
	 * DEV group, gated by isDevEnabled and logged at LogLevel.DEV; as in every other group,
	 * nothing runs before the check.
	 */
	public void dev( ResourceKey key ){
		if( !isDevEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEV 
								, strings.getString( key.toString() )
								, null );
	}

	public void dev( ResourceKey key
									, String arg ){
		if( !isDevEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEV 
								, strings.getString( key.toString(), arg )
								, null );
	}

	public void dev( ResourceKey key
									, Object[] args ){
		if( !isDevEnabled() ) {
			return ;
		}
		logger().log( FQCN
								, LogLevel.DEV 
								, strings.getString( key.toString(), args )
								, null );
	}

	public void dev( ResourceKey key
									, Throwable t ){
		if( !isDevEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEV 
								, strings.getString( key.toString() )
								, t );
	}

	public void dev( ResourceKey key
									, String arg
									, Throwable t ){
		if( !isDevEnabled() ) {
			return;
		}
 		logger().log( FQCN
 								, LogLevel.DEV 
								, strings.getString( key.toString(), arg )
								, t );
	}

	/**
	 * Last of the sixty methods: key with an Object[] array and a Throwable, at DEV.
	 */
	public void dev( ResourceKey key
									, Object[] args 
									, Throwable t ){
		if( !isDevEnabled() ) {
			return;
		}
		logger().log( FQCN
								, LogLevel.DEV 
								, strings.getString( key.toString(), args )
								, t );
	}
}
