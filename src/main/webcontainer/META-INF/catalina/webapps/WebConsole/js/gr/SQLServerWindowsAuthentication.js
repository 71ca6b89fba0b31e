/* Windows authentication needs no user and password. */
function handleSQLServerWindowsAuthentication(form) {
	grSetEnabled(form, ['USER', 'PASSWORD'], !grChecked(form, 'WINDOWS_AUTHENTICATION'));
}
