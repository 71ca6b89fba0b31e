/* Sends the values of the tab holding the connection test button to the test action; the
   result opens in a new window. */
function handleTestConnect(form) {
	var button = grField(form, 'CONNECT_TEST');
	var fieldset = button && button.closest ? button.closest('fieldset') : null;
	form.tabName.value = fieldset ? fieldset.getAttribute('data-tab') : '';
	var action = form.action, target = form.target;
	form.action = grContextPath + '/gr/testConnect.do';
	form.target = '_blank';
	form.submit();
	form.action = action;
	form.target = target;
}
