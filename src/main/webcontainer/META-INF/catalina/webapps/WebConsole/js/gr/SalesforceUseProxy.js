/* The proxy fields (keys starting with "proxy_") are used only while use_proxy is checked. */
function handleSalesforceUseProxy(form) {
	grSetEnabled(form, grNamesStartingWith(form, 'proxy_'), grChecked(form, 'use_proxy'));
}
