/*
 * Builds a properties page for a service file with a given owner, group and mode, seen by a given
 * login user, and checks the mode and group the page reports before any edit. The user manager
 * proxy answers only getUser; every other call throws, so the page's results must come from the
 * file and the login user alone. The Studio home with its boot properties is written once before
 * the tests and set as the dataspider.home system property.
 */
package com.zenlatix.ds.studio.myapps.services.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.studio.StudioContext;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The security tab of a service's properties: until something is changed, the mode and the group
 * it would apply are the file's own, execute bits included.
 */
class ServicePropertiesPageTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void studioHome() throws Exception {
		// the Studio's home: its conf/boot.properties names the server
		Files.createDirectories(home.resolve("conf"));
		Files.writeString(home.resolve("conf/boot.properties"), "server.host=localhost\n");
		// A system property stays set for the rest of the JVM run, so later tests in the same
		// process see this home as well.
		System.setProperty("dataspider.home", home.toString());
	}

	@Test
	void anUntouchedTableKeepsTheExecuteBits() throws Exception {
		// 0755 is an octal literal: read, write and execute for the owner, read and execute for
		// group and others; the assertion checks that the execute bits (0111) are not lost.
		ServicePropertiesPage page = page("root", "root", 0755, "root");

		assertEquals(0755, page.getPermission());
	}

	@Test
	void aGroupTheOwnerIsNotInStaysTheFilesGroup() throws Exception {
		// alice belongs to "users" only; root gave her service to the group "root"
		ServicePropertiesPage page = page("alice", "root", 0644, "alice");

		assertEquals("root", page.getGroup());
	}

	/**
	 * The file has id 1 and the name "orders" under /services; the page is returned with its
	 * wizard content already created, since both tests read its getters straight away.
	 */
	private static ServicePropertiesPage page(String owner, String group, int mode, String loginUser) throws Exception {
		DSFile file = new DSFile(1, new FilePath("/services"), null, "orders");
		file.setOwner(owner);
		file.setGroup(group);
		file.setMode(mode);
		// getUser returns a DSUser named after loginUser; any other method throws "no server",
		// which fails the test if the page needs more than that.
		UserManager userManager = (UserManager) Proxy.newProxyInstance(UserManager.class.getClassLoader(),
				new Class<?>[] { UserManager.class }, (p, method, args) -> {
					if (method.getName().equals("getUser")) {
						return new DSUser(loginUser);
					}
					throw new Exception("no server");
				});
		ServicePropertiesPage page = new ServicePropertiesPage(new StudioContext(proxy(DataSpiderStudioContext.class)),
				"orders", file, proxy(ScriptRunnerContainer.class), userManager);
		page.createWizardContent();
		return page;
	}

	/**
	 * Interface stub whose every method returns null; through a proxy, a method with a primitive
	 * return type would throw NullPointerException instead.
	 */
	private static <T> T proxy(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> null));
	}
}
