/*
 * Behaviour of the specification documents: the navigation marks the section being read, and
 * sections open and close when their heading is clicked.
 */
$(function () {
	var $links = $(".nav a[href^='#']");

	function markCurrent() {
		var top = $(window).scrollTop();
		var current = null;
		$links.each(function () {
			var name = $(this).attr("href").substring(1);
			var $target = $("a[name='" + name + "']");
			if ($target.length > 0 && $target.offset().top <= top + 10) {
				current = this;
			}
		});
		$(".nav li").removeClass("current");
		if (current !== null) {
			$(current).closest("li").addClass("current");
		}
	}

	$(window).on("scroll resize", markCurrent);
	markCurrent();

	$(".main h4").css("cursor", "pointer").on("click", function () {
		$(this).nextUntil("h4, h3, h2").toggle();
	});
});
