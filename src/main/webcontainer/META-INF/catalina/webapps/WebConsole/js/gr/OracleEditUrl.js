/* With EDIT_URL the URL is typed in; otherwise it is built from host, port and SID. */
function handleOracleEditUrl(form) {
	var edit = grChecked(form, 'EDIT_URL');
	grSetEnabled(form, ['URL'], edit);
	grSetEnabled(form, ['HOST', 'PORT', 'SID'], !edit);
}
