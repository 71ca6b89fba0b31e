/* The proxy server's host and port are used only with the JDBC proxy driver. */
function handleDriverType(form) {
	grSetEnabled(form, ['HOST', 'PORT'], grValue(form, 'DRIVER_TYPE') === 'JDBC Proxy Server');
}
