/*
 * The tests run DataSpiderCommandManagerImpl against a module context built from dynamic proxies,
 * and its file manager maps absolute paths into each test's temporary directory. Commands are
 * described by a CommandParam that has a name and a single "path" argument. The tests check direct
 * execution of write, read and unknown commands, refusal of a command request without a session,
 * and a servlet round trip using in-memory servlet streams that carry a serialized request holding
 * a foreign class.
 */
package com.zenlatix.ds.kernel.modules.mgr.command;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.console.CommandArgument;
import com.zenlatix.ds.common.console.CommandParam;
import com.zenlatix.ds.common.console.CommandRequest;
import com.zenlatix.ds.common.console.CommandResult;
import com.zenlatix.ds.common.console.NoSuchCommandException;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command manager loads a command class by its name and runs it: "write" stores a file
 * through the file manager and "read" reads it back.
 */
class DataSpiderCommandManagerImplTest {

	/**
	 * An instance field, so JUnit gives each test method its own fresh directory.
	 */
	@TempDir
	Path dir;

	private ModuleContext context() {
		// Only getInputStream and getOutputStream are answered; they prefix "." to the path so
		// that "/hello.txt" resolves to hello.txt inside dir, and every other call returns null.
		final FileManager fileManager = (FileManager) Proxy.newProxyInstance(FileManager.class.getClassLoader(),
				new Class[] { FileManager.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getInputStream":
						return new FileInputStream(dir.resolve("." + a[0]).toFile());
					case "getOutputStream":
						return new FileOutputStream(dir.resolve("." + a[0]).toFile());
					default:
						return null;
					}
				});
		// getModuleProxy hands out the file manager only when asked for FileManager.class, and
		// getModuleClassLoader supplies the test's own class loader to the manager.
		return (ModuleContext) Proxy.newProxyInstance(ModuleContext.class.getClassLoader(),
				new Class[] { ModuleContext.class }, (p, m, a) -> {
					switch (m.getName()) {
					case "getModuleProxy":
						return a[0] == FileManager.class ? fileManager : null;
					case "getModuleClassLoader":
						return DataSpiderCommandManagerImplTest.class.getClassLoader();
					default:
						return null;
					}
				});
	}

	/**
	 * The argument is named "path" and its value is the path the command works on.
	 */
	private static CommandParam command(String name, String path) {
		CommandParam param = new CommandParam(name);
		CommandArgument argument = new CommandArgument("path");
		argument.setArgument(path);
		param.addArgs(argument);
		return param;
	}

	@Test
	void runsCommandsByName() throws Exception {
		DataSpiderCommandManagerImpl manager = new DataSpiderCommandManagerImpl();
		manager.setModuleContext(context());
		byte[] data = "hello".getBytes(StandardCharsets.UTF_8);

		CommandParam write = command("write", "/hello.txt");
		// The attachment carries the bytes for the write command to store.
		write.setAttachment(data);
		CommandResult written = manager.execute(write);
		assertNull(written.getFailure());
		// 5 is the byte count of "hello" in UTF-8.
		assertEquals(5, written.getResult());

		CommandResult read = manager.execute(command("read", "/hello.txt"));
		assertArrayEquals(data, (byte[]) read.getResult());

		// An unknown name does not throw; the failure is carried in the result instead.
		CommandResult unknown = manager.execute(command("nosuchcommand", "/x"));
		assertTrue(unknown.getFailure() instanceof NoSuchCommandException);
	}

	@Test
	void refusesACommandRequestWithoutASession() throws Exception {
		// The file exists, so the expected refusal cannot come from a missing file.
		Files.write(dir.resolve("hello.txt"), "hello".getBytes(StandardCharsets.UTF_8));
		DataSpiderCommandManagerImpl manager = new DataSpiderCommandManagerImpl();
		manager.setModuleContext(context());
		CommandRequest request = new CommandRequest(CommandRequest.Type.COMMAND_PARAM);
		request.setParam(command("read", "/hello.txt"));

		// With false as the second argument, execute must throw SecurityException rather than run
		// the read.
		assertThrows(SecurityException.class, () -> manager.execute(request, false));
	}

	@Test
	void theServletReadsNoClassOutsideTheProductAndJava() throws Exception {
		DataSpiderCommandManagerImpl manager = new DataSpiderCommandManagerImpl();
		manager.setModuleContext(context());
		CommandRequest request = new CommandRequest(CommandRequest.Type.COMMAND_PARAM);
		// A commons-lang3 pair as the parameter puts a class from outside both the product and the
		// Java platform into the request.
		request.setParam(ImmutablePair.of("a", "b"));
		// The serialized request becomes the body that the servlet reads.
		final ByteArrayInputStream body = new ByteArrayInputStream(StreamUtil.toByteArray(request));
		final ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// The request proxy answers only getInputStream and returns null for everything else.
		HttpServletRequest post = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletRequest.class }, (p, m, a) -> !m.getName().equals("getInputStream") ? null
						: new ServletInputStream() {
							public int read() {
								return body.read();
							}

							public boolean isFinished() {
								// Reports finished once every byte of the body has been consumed.
								return body.available() == 0;
							}

							public boolean isReady() {
								return true;
							}

							public void setReadListener(ReadListener listener) {
							}
						});
		// Whatever the servlet writes to the response is collected in answer.
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (p, m, a) -> !m.getName().equals("getOutputStream") ? null
						: new ServletOutputStream() {
							public void write(int b) {
								answer.write(b);
							}

							public boolean isReady() {
								return true;
							}

							public void setWriteListener(WriteListener listener) {
							}
						});

		new CommandServlet(manager).service(post, response);

		// The response is itself a serialized CommandResult: the servlet reports the refused class
		// as an InvalidClassException failure instead of throwing from service.
		CommandResult result = (CommandResult) StreamUtil.readObject(answer.toByteArray(), null);
		assertTrue(result.getFailure() instanceof InvalidClassException, String.valueOf(result.getFailure()));
	}

	@Test
	void isAModuleComponent() {
		// the kernel loads only ModuleComponent classes as modules (dscommand)
		assertTrue(com.zenlatix.ds.common.kernel.ModuleComponent.class.isAssignableFrom(DataSpiderCommandManagerImpl.class));
	}
}
