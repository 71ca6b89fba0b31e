/* User name and password are used only with basic authentication. */
function handleWebServicesUsingAuthentication(form) {
	grSetEnabled(form, ['KEY_AUTHENTICATION_USER_NAME', 'KEY_AUTHENTICATION_PASSWORD'],
		grValue(form, 'USING_AUTHENTICATION') === 'USE_BASIC_AUTHENTICATION');
}
