/* The table list length is used only while the table list is limited. */
function handleDBLimitTables(form) {
	grSetEnabled(form, ['LIMIT_TABLES_LENGTH'], grChecked(form, 'LIMIT_TABLES'));
}
