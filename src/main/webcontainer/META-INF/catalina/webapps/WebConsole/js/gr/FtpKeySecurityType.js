/* SFTP shows the key fields, FTP over SSL the SSL fields, plain FTP neither. */
function handleFtpKeySecurityType(form) {
	var type = grValue(form, 'KEY_SECURITY_TYPE');
	grSetVisible(form, ['KEY_SSH_PRIVATE_KEY', 'KEY_SSH_PASSPHRASE'], type === 'SFTP');
	grSetVisible(form, ['KEY_SSL_CONNECTION_TYPE', 'KEY_SSL_CLIENT_CERTIFICATE_FILEPATH',
		'KEY_SSL_CLIENT_CERTIFICATE_PASSPHRASE', 'KEY_SSL_IGNORE_CERTIFICATE_ERROR'], type === 'FTP over SSL');
}
