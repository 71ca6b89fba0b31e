/*
 * Behaviour of the script comparison report: a click on a detail heading shows or hides the
 * detail below it.
 */
$(function () {
	$("h5").css("cursor", "pointer").on("click", function () {
		$(this).nextAll().toggle();
	});
});
