/* The sandbox fields (keys starting with "sandbox_") are used only while use_sandbox is checked. */
function handleSalesforceUseSandbox(form) {
	grSetEnabled(form, grNamesStartingWith(form, 'sandbox_'), grChecked(form, 'use_sandbox'));
}
