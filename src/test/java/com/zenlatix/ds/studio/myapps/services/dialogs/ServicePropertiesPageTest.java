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
 * The security tab of a service's properties: the mode it would apply is the file's own mode until
 * a box is changed, execute bits included.
 */
class ServicePropertiesPageTest {

	@TempDir
	static Path home;

	@BeforeAll
	static void studioHome() throws Exception {
		// the Studio's home: its conf/boot.properties names the server
		Files.createDirectories(home.resolve("conf"));
		Files.writeString(home.resolve("conf/boot.properties"), "server.host=localhost\n");
		System.setProperty("dataspider.home", home.toString());
	}

	@Test
	void anUntouchedTableKeepsTheExecuteBits() throws Exception {
		DSFile file = new DSFile(1, new FilePath("/services"), null, "orders");
		file.setOwner("root");
		file.setGroup("root");
		file.setMode(0755);
		UserManager userManager = (UserManager) Proxy.newProxyInstance(UserManager.class.getClassLoader(),
				new Class<?>[] { UserManager.class }, (p, method, args) -> {
					if (method.getName().equals("getUser")) {
						return new DSUser("root");
					}
					throw new Exception("no server");
				});
		ServicePropertiesPage page = new ServicePropertiesPage(new StudioContext(proxy(DataSpiderStudioContext.class)),
				"orders", file, proxy(ScriptRunnerContainer.class), userManager);
		page.createWizardContent();

		assertEquals(0755, page.getPermission());
	}

	private static <T> T proxy(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> null));
	}
}
