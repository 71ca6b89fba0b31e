package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * This class represents SMTP Authentication Mode.
 */
public abstract class SMTPAuthMode implements PropertyKey {
	
	/**
	 * No use authentication.
	 */
	public static final SMTPAuthMode NONE = new None();
	
	/**
	 * Use POP before SMTP authentication.
	 */
	public static final SMTPAuthMode POP_BEFORE_SMTP = new PopBeforeSMTP();
	
	/**
	 * Use SMTP authentication(AUTH LOGIN).
	 */
	public static final SMTPAuthMode SMTP_AUTH_LOGIN = new SMTPAuthLogin();
	
	/**
	 * Get <code>SMTPAuthMode</code> using operation configuration.
	 * @param conf	operation configuration
	 * @return		SMTP authentication mode
	 */
	public static SMTPAuthMode getSMTPAuthMode(OperationConfiguration conf) {
		// A missing value falls through to NONE.
		final String value = ConfigurationUtil.getStringValue(conf, SMTP_AUTH_MODE, false);
		return getSMTPAuthMode(value);
	}
	
	/**
	 * Get <code>SMTPAuthMode</code> using its key(such as <code>SMTP_AUTH_MODE_NONE</code>) or display name. 
	 * @param value		key or display name of SMTP Authentication Mode.
	 * @return			SMTP authentication mode.
	 */
	public static SMTPAuthMode getSMTPAuthMode(String value) {
		// Keys are checked before display strings, so a display string equal to another mode's key
		// picks that key's mode.
		if(NONE.getKey().equals(value)) {
			return NONE;
		} else if(POP_BEFORE_SMTP.getKey().equals(value)) {
			return POP_BEFORE_SMTP;
		} else if(SMTP_AUTH_LOGIN.getKey().equals(value)) {
			return SMTP_AUTH_LOGIN;
		} else if(NONE.getDisplayString().equals(value)) {
			return NONE;
		} else if(POP_BEFORE_SMTP.getDisplayString().equals(value)) {
			return POP_BEFORE_SMTP;
		} else if(SMTP_AUTH_LOGIN.getDisplayString().equals(value)) {
			return SMTP_AUTH_LOGIN;
		} 
		// Unknown or null values mean no authentication rather than an error.
		return NONE;
	}
	
	/**
	 * Checks whether the mode uses SMTP Authentication.
	 * @param mode		SMTP Authentication mode.
	 * @return			true if the mode is not <code>NONE</code>, else false.
	 */
	public static boolean isSMTPAuthModeEnabled(SMTPAuthMode mode) {
		// Compares by identity, which holds because only the three constants exist.
		return (POP_BEFORE_SMTP == mode) || (SMTP_AUTH_LOGIN == mode);
	}	
	
	/**
	 * Get the key of this class.
	 * @return	key of this class such as <code>SMTP_AUTH_MODE_NONE</code>.
	 */
	public abstract String getKey();
	
	/**
	 * Get the display string of this class.
	 * @return	display string of this class.
	 */
	public abstract String getDisplayString();
	
	
	/**
	 * Private subclasses keep the three constants the only instances.
	 */
	private static class None extends SMTPAuthMode {

		/**
		 * @see com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode#getDisplayString()
		 */
		@Override
		public String getDisplayString() {
			return MailConstants.getString(MailLocalKeys.SMTP_AUTH_MODE_NONE);
		}
		
		/**
		 * @see com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode#getKey()
		 */
		@Override
		public String getKey() {
			return SMTP_AUTH_MODE_NONE;
		}
	}
	
	private static class PopBeforeSMTP extends SMTPAuthMode {

		/**
		 * @see com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode#getDisplayString()
		 */
		@Override
		public String getDisplayString() {
			return MailConstants.getString(MailLocalKeys.SMTP_AUTH_MODE_POP_BEFORE_SMTP);
		}
		
		/**
		 * @see com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode#getKey()
		 */
		@Override
		public String getKey() {
			return SMTP_AUTH_MODE_POP_BEFORE_SMTP;
		}
	}
	
	private static class SMTPAuthLogin extends SMTPAuthMode {
		
		/**
		 * @see com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode#getDisplayString()
		 */
		@Override
		public String getDisplayString() {
			return MailConstants.getString(MailLocalKeys.SMTP_AUTH_MODE_LOGIN);
		}
		
		/**
		 * @see com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode#getKey()
		 */
		@Override
		public String getKey() {
			return SMTP_AUTH_MODE_SMTP_AUTH_LOGIN;
		}
	}
}
