/* The procedure list length is used only while the procedure list is limited. */
function handleDBLimitProcedures(form) {
	grSetEnabled(form, ['LIMIT_PROCEDURES_LENGTH'], grChecked(form, 'LIMIT_PROCEDURES'));
}
