/* Helpers of the global resource settings form: fields are named by their config keys. */
function grField(form, name) {
	return form.elements[name];
}
/* Enables or disables the named fields (missing fields are skipped). */
function grSetEnabled(form, names, enabled) {
	for (var i = 0; i < names.length; i++) {
		var f = grField(form, names[i]);
		if (!f) continue;
		if (f.length !== undefined && f.tagName === undefined) {
			for (var j = 0; j < f.length; j++) f[j].disabled = !enabled;
		} else {
			f.disabled = !enabled;
		}
	}
}
/* Shows or hides the table rows of the named fields. */
function grSetVisible(form, names, visible) {
	for (var i = 0; i < names.length; i++) {
		var f = grField(form, names[i]);
		if (!f) continue;
		var el = (f.length !== undefined && f.tagName === undefined) ? f[0] : f;
		var row = el.closest ? el.closest('tr') : null;
		if (row) row.style.display = visible ? '' : 'none';
	}
}
/* Whether the named check box is checked (the hidden "false" field of a check box is skipped). */
function grChecked(form, name) {
	var f = grField(form, name);
	if (!f) return false;
	if (f.length !== undefined && f.tagName === undefined) {
		for (var j = 0; j < f.length; j++) if (f[j].type === 'checkbox') return f[j].checked;
		return false;
	}
	return f.checked;
}
/* The value of the named field (the checked one of radio buttons). */
function grValue(form, name) {
	var f = grField(form, name);
	if (!f) return '';
	if (f.length !== undefined && f.tagName === undefined) {
		for (var j = 0; j < f.length; j++) if (f[j].checked) return f[j].value;
		return '';
	}
	return f.value;
}
/* Names of the fields whose name starts with the prefix. */
function grNamesStartingWith(form, prefix) {
	var names = [];
	for (var i = 0; i < form.elements.length; i++) {
		var n = form.elements[i].name;
		if (n && n.indexOf(prefix) === 0 && names.indexOf(n) < 0) names.push(n);
	}
	return names;
}
