/*
 * Checks the file manager the kernel creates by default, so no extra module is declared at
 * startup. The first test works as alice in her home directory: writes and reads a file, checks
 * owner, group and modes, copies, lists and removes, is refused root-only actions, and locks a
 * file that root must unlock before removing it. The second has root mount a local temporary
 * directory with alice as owner, lets alice move a file inside it, and checks the move on the real
 * directory before unmounting.
 */
package com.zenlatix.ds.kernel.modules.mgr.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.DirectoryIsNotEmptyException;
import com.zenlatix.ds.common.io.FileIsLockedException;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.kernel.modules.mgr.ManagerTestKernel;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file manager, as the kernel creates it, keeps the server's file system under the home
 * directory with owners and modes: a user works in the home directory, may not write root's
 * directories, and root mounts a local directory.
 */
class DataSpiderFileManagerImplTest {

	@TempDir
	static Path home;

	@TempDir
	static Path device;

	private static ManagerTestKernel kernel;

	private static FileManager fm;

	@BeforeAll
	static void start() throws Exception {
		// An empty module list is enough, because the file manager is part of the kernel's own
		// modules.
		kernel = ManagerTestKernel.start(home, "");
		kernel.addUser("alice", "alice-pw");
		fm = kernel.proxy(FileManager.class);
	}

	@AfterAll
	static void stop() {
		kernel.stop();
	}

	@Test
	void userWorksInHomeDirectoryOnly() throws Exception {
		kernel.as("alice", "alice-pw", () -> {
			// cd without a path goes to the user's home, /home/alice, which is also where relative
			// paths below are resolved.
			DSFile dir = fm.cd();
			assertEquals("/home/alice", fm.pwd().getAbsolutePath());
			assertEquals("alice", dir.getOwner());
			// The home directory is private to its owner: mode 0700.
			assertEquals(0700, fm.getFileFor("~").getMode());

			try (OutputStream out = fm.getOutputStream("notes.txt")) {
				out.write("hello".getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = fm.getInputStream("/home/alice/notes.txt")) {
				assertEquals("hello", new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			DSFile notes = fm.getFileFor("notes.txt");
			assertEquals("alice", notes.getOwner());
			assertEquals("users", notes.getGroup());
			// A new file gets the user's group "users" and mode 0644.
			assertEquals(0644, notes.getMode());
			// The server path /home/alice/notes.txt is stored on disk under system/fs/root of the
			// home.
			assertTrue(Files.isRegularFile(home.resolve("system/fs/root/home/alice/notes.txt")));

			// The true flag creates the missing parent a as well as b.
			fm.mkdir("a/b", true);
			fm.cp("notes.txt", "a/b");
			Map matched = fm.listFilesRegex("/home/alice/*.txt");
			assertEquals(1, matched.size());
			assertArrayEquals(new String[] { "notes.txt" }, fm.listNames("a/b"));
			// A plain rm refuses a non-empty directory; only the RECURSIVE option removes a with
			// its contents.
			assertThrows(DirectoryIsNotEmptyException.class, () -> fm.rm("a"));
			fm.rm("a", new RemoveOption(RemoveOption.RECURSIVE));
			assertFalse(fm.exists("a"));

			// /etc belongs to root, so alice can neither write there nor change a file's owner,
			// but she may change her own file's mode.
			assertFalse(fm.canWrite("/etc/x"));
			assertThrows(ProhibitedOperationException.class, () -> fm.createNewFile("/etc/x"));
			assertThrows(ProhibitedOperationException.class, () -> fm.chown("notes.txt", "root"));
			fm.chmod("notes.txt", 0600);
			assertEquals(0600, fm.getFileFor("notes.txt").getMode());
			// The lock is left in place on purpose; the root block below depends on it.
			fm.flock("notes.txt");
			return null;
		});
		// root sees alice's lock; a locked file cannot be removed by another user
		kernel.asRoot(() -> {
			assertTrue(fm.getFileFor("/home/alice/notes.txt").isLocked());
			assertEquals("alice", fm.getFileFor("/home/alice/notes.txt").getLockOwner());
			// Root too gets FileIsLockedException while alice's lock is held, and can remove the
			// file only after unlocking it.
			assertThrows(FileIsLockedException.class, () -> fm.rm("/home/alice/notes.txt"));
			fm.unlock("/home/alice/notes.txt");
			fm.rm("/home/alice/notes.txt");
			return null;
		});
	}

	@Test
	void rootMountsALocalDirectory() throws Exception {
		// The four bytes "a,b\n" are what the size check below expects.
		Files.write(device.resolve("data.csv"), "a,b\n".getBytes(StandardCharsets.UTF_8));
		kernel.as("alice", "alice-pw", () -> {
			// Mounting is root-only, so alice's attempt is refused.
			assertThrows(ProhibitedOperationException.class,
					() -> fm.mount("/data/in", new MountParam(MountParam.TYPE_SIMPLE_LFS, device.toString())));
			return null;
		});
		kernel.asRoot(() -> {
			MountParam param = new MountParam(MountParam.TYPE_SIMPLE_LFS, device.toString());
			param.setOwner("alice");
			param.setGroup("users");
			fm.mount("/data/in", param);
			assertEquals(3, fm.getMountInfo().length); // root, /tmp (the local temporary directory) and /data/in
			return null;
		});
		kernel.as("alice", "alice-pw", () -> {
			DSFile file = fm.getFileFor("/data/in/data.csv");
			// Files on the mount take the owner set in the mount parameters, alice, rather than
			// root.
			assertEquals("alice", file.getOwner());
			assertEquals(4, file.getSize());
			// The move goes through to the mounted directory, which the check on the real device
			// path confirms.
			fm.mv("/data/in/data.csv", "/data/in/moved.csv");
			return null;
		});
		assertTrue(Files.exists(device.resolve("moved.csv")));
		kernel.asRoot(() -> {
			// After unmounting, the file is no longer reachable under /data/in.
			fm.unmount("/data/in", false);
			assertFalse(fm.exists("/data/in/moved.csv"));
			return null;
		});
	}
}
