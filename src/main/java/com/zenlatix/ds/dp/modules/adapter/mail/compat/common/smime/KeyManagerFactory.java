/*
 * Creates the KeyManager named by the mail.compat.smime.key.manager.class property. The class is
 * loaded reflectively with this class's loader, and the properties' operation context is passed to
 * its constructor. A missing or empty property raises IllegalStateException.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.compat.common.smime;

import com.zenlatix.ds.dp.modules.adapter.mail.compat.common.MailProperties;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.lang.reflect.Constructor;

public abstract class KeyManagerFactory {

	private static final String KEY_MANAGER_CLASS_KEY = "mail.compat.smime.key.manager.class";

	public static KeyManager getKeyManager( MailProperties props ) throws Exception {
		String managerClassName = props.getProperty( KEY_MANAGER_CLASS_KEY );
		if ( Res.boot().isDebugEnabled() ) {
			Res.boot().debug( "mail.compat.smime.key.manager.class : " + managerClassName );
		}

		Class managerClass = null;
		if ( managerClassName != null && !managerClassName.equals("") ) {
			ClassLoader clientClassLoader = KeyManagerFactory.class.getClassLoader();
			managerClass = Class.forName( managerClassName, true, clientClassLoader );
			if ( Res.boot().isDebugEnabled() ) {
				Res.boot().debug( managerClassName + " has been successfully loaded." );
			}
		} else {
			throw new IllegalStateException( Messages.getString("KeyManagerFactory.key.manager.class.not.specified", KEY_MANAGER_CLASS_KEY));
		}

		// getDeclaredConstructor finds only a constructor declared on the class itself that takes
		// exactly an OperationContext. newInstance fails if that constructor is not accessible
		// from here. A class that is not a KeyManager fails at the cast.
		Constructor constructor = managerClass.getDeclaredConstructor( new Class[]{ OperationContext.class });
		KeyManager manager = (KeyManager)constructor.newInstance( new Object[]{ props.getOperationContext() });
		if ( Res.boot().isDebugEnabled() ) {
			Res.boot().debug( managerClass.getName() + " has been successfully instantiated.");
		}

		return manager;
	}
}
