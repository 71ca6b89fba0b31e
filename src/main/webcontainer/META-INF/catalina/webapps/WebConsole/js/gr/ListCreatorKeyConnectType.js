/* The host is used only for a remote (not "local") connection. */
function handleListCreatorKeyConnectType(form) {
	var type = grValue(form, 'KEY_CONNECT_TYPE');
	grSetEnabled(form, ['KEY_HOST'], type !== '' && type !== 'local');
}
