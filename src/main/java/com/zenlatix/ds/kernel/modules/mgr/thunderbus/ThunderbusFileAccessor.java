/*
 * Performs file operations against a WebDAV server through the Sardine client, mapping
 * slash-separated paths below /webdav on an https host and port to encoded URLs. Each operation
 * builds its URL with toUrl and calls Sardine. On a SardineException it either retries with a
 * trailing slash when the server answers 301, or converts the error through handleException.
 * Listing results become FileModel objects whose mode, owner and group come from the worker.
 * Writes are streamed: getOutputStream pipes the caller's bytes to a background thread running
 * putFile, and a close guard waits for that thread and rethrows its failure.
 */
package com.zenlatix.ds.kernel.modules.mgr.thunderbus;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.thunderbus.UnauthorizedException;
import com.zenlatix.ds.thunderbus.WebdavConnectionInfo;
import com.github.sardine.DavResource;
import com.github.sardine.Sardine;
import com.github.sardine.impl.SardineException;
import com.github.sardine.impl.SardineImpl;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProxySelector;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.params.HttpParams;

class ThunderbusFileAccessor {
	/**
	 * The server-side root of all paths. It is used without its trailing slash, both in the base
	 * URL and when stripping resource paths.
	 */
	private static final String BASE_PATH = "/webdav/";

	private final ThunderbusFileSystemWorkerImpl worker;
	private final Sardine sardine;

	/**
	 * Holds scheme, host, port and /webdav with no trailing slash. toUrl appends the encoded path
	 * directly, so paths must begin with a slash to form /webdav/....
	 */
	private final String baseUrl;

	ThunderbusFileAccessor(ThunderbusFileSystemWorkerImpl worker,
			WebdavConnectionInfo info) {

		Assert.notNull(worker, "worker");
		Assert.notNull(info, "info");

		this.worker = worker;
		// Sardine authenticates with the agent ID and password and uses the JVM's default proxy
		// selector.
		sardine = new SardineImpl(info.getAgentId(), info.getPassword(),
				ProxySelector.getDefault()) {
			// A failure building the socket factory is swallowed and null is returned.
			protected SSLSocketFactory createDefaultSecureSocketFactory() {
				try {
					return new TrustAllSocketFactory(
							KeyStore.getInstance("JKS"));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected HttpClientBuilder configure(ProxySelector selector,
					CredentialsProvider credentials) {
				// sardine's own request settings (no expect-continue) plus the
				// worker's timeouts
				return super.configure(selector, credentials)
						.setDefaultRequestConfig(RequestConfig.custom()
								.setExpectContinueEnabled(false)
								.setConnectTimeout(worker.getConnectionTimeout())
								.setSocketTimeout(worker.getSoTimeout())
								.build());
			}
		};

		String protocol = "https";

		baseUrl = String.format("%s://%s:%s%s", protocol, info.getHost(),
				info.getPort(), getBasePathExpectEndOfSlash());

	}

	/**
	 * Lists a directory, always addressed with a trailing slash, and drops the entry for the
	 * directory itself. For example, path /docs requests /docs/ and skips the resource whose
	 * server path is /webdav/docs/.
	 */
	List<FileModel> listFiles(String path) throws IOException {
		try {
			List<DavResource> davResourceList = sardine
					.list(toUrl(appendSlashToEndOfPath(path)));
			List<FileModel> fileModelList = new ArrayList<FileModel>();
			for (DavResource resource : davResourceList) {
				if (resource.getPath().equals(
						getBasePathExpectEndOfSlash()
								+ appendSlashToEndOfPath(path))) {
					continue;
				}
				fileModelList.add(toFileModel(resource));
			}
			return fileModelList;
		} catch (SardineException e) {
			handleException(e);
			// never reach
			return new ArrayList<FileModel>();
		}
	}

	/**
	 * Depth 0 asks only for the resource itself, so exactly one entry is expected; any other count
	 * fails the assertion.
	 */
	FileModel getFileInfo(String path) throws IOException {
		try {
			List<DavResource> davResourceList = sardine.list(toUrl(path), 0);
			Assert.equals(1, davResourceList.size(), "davResourceListSize");
			return toFileModel(davResourceList.get(0));
		} catch (SardineException e) {
			handleException(e);
			// never reach
			return null;
		}
	}

	/**
	 * Only errors of the GET request itself are mapped here; failures while reading come from the
	 * returned stream.
	 */
	InputStream getInputStream(String path) throws IOException {
		try {
			return sardine.get(toUrl(path));
		} catch (SardineException e) {
			handleException(e);
			// never reach
			return null;
		}
	}

	/**
	 * Sends the whole stream as one PUT with an octet-stream content type, adding a Content-Range
	 * header when append is set. Sardine errors go through handleException, while other
	 * IOExceptions pass through unchanged.
	 */
	void putFile(final String path, InputStream in, boolean append)
			throws IOException {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/octet-stream");
		if (append) {
			headers.put("Content-Range", "bytes");
		}
		try {
			sardine.put(toUrl(path), in, headers);
		} catch (SardineException e) {
			handleException(e);
		}
	}

	/**
	 * Bytes written by the caller flow through a pipe to a new thread that uploads them with
	 * putFile, so writing and reading happen on different threads, as piped streams require. The
	 * pipe buffer uses the worker's stream buffer size, and close waits up to the worker's socket
	 * timeout for the upload to finish.
	 */
	OutputStream getOutputStream(final String path, final boolean append)
			throws IOException {
		// Constructing the PipedInputStream below connects it through the guard's connect
		// override, which forwards to the wrapped stream.
		final CloseGuardPipedOuputStream out = new CloseGuardPipedOuputStream(
				new PipedOutputStream(), worker.getSoTimeout());
		final InputStream inputStream = new PipedInputStream(out,
				worker.getStreamBufferSize());
		// Any throwable from the upload is recorded on the guard before the latch is released in
		// finally, so a waiting close sees the error.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					putFile(path, inputStream, append);
				} catch (Throwable t) {
					out.notifyPutError(t);
					Res.log().error(t.getMessage(), t);
				} finally {
					out.notifyPutEnd();
				}
			}
		}, "ThunderbusFileAccessor-put").start();
		// Buffering sends small writes to the pipe in chunks; closing this stream flushes it and
		// then closes the guard.
		return new BufferedOutputStream(out, worker.getStreamBufferSize());
	}

	/**
	 * On 301 the delete is retried once with a trailing slash. An error from that retry is not
	 * mapped by handleException and propagates as the raw SardineException.
	 */
	void rm(String path) throws IOException {
		try {
			sardine.delete(toUrl(path));
		} catch (SardineException e) {
			if (isMovedPermanently(e)) {
				sardine.delete(toUrl(appendSlashToEndOfPath(path)));
			} else {
				handleException(e);
			}
		}
	}

	/**
	 * Errors are mapped by handleException, which always throws.
	 */
	void mkDir(String path) throws IOException {
		try {
			sardine.createDirectory(toUrl(path));
		} catch (SardineException e) {
			handleException(e);
		}
	}

	/**
	 * Only the source gets the trailing-slash retry on 301; the destination URL is left unchanged.
	 */
	void mv(String srcPath, String destPath) throws IOException {
		try {
			sardine.move(toUrl(srcPath), toUrl(destPath));
		} catch (SardineException e) {
			if (isMovedPermanently(e)) {
				sardine.move(toUrl(appendSlashToEndOfPath(srcPath)),
						toUrl(destPath));
			} else {
				handleException(e);
			}
		}
	}

	/**
	 * Same retry rule as mv: on 301 only the source is retried with a trailing slash.
	 */
	void cp(String srcPath, String destPath) throws IOException {
		try {
			sardine.copy(toUrl(srcPath), toUrl(destPath));
		} catch (SardineException e) {
			if (isMovedPermanently(e)) {
				sardine.copy(toUrl(appendSlashToEndOfPath(srcPath)),
						toUrl(destPath));
			} else {
				handleException(e);
			}
		}
	}

	boolean exist(String path) throws IOException {
		try {
			return sardine.exists(toUrl(path));
		} catch (SardineException e) {
			handleException(e);
			// never reach
			return false;
		}
	}

	/**
	 * Encodes each path segment separately so slashes survive. For example, /dir/my file.txt
	 * splits into "", dir and "my file.txt", builds /dir/my%20file.txt/, drops the final slash,
	 * and is appended to the base URL.
	 */
	private String toUrl(String path) {

		String[] splittedPath = path.split("/");
		StringBuilder pathBuilder = new StringBuilder();
		for (String name : splittedPath) {
			pathBuilder.append(urlEncode(name)).append("/");
		}
		String encodedPath = pathBuilder.toString();

		// split drops trailing empty pieces and the loop always ends with a slash, so a slash
		// stays only when the input ended with one.
		if (!path.endsWith("/")) {
			encodedPath = encodedPath.substring(0, encodedPath.length() - 1);
		}
		return baseUrl + encodedPath;
	}

	/**
	 * Form encoding turns spaces into +, which is rewritten to %20 for use in a URL path. A
	 * literal plus is already %2B, so "a b+c" becomes "a%20b%2Bc".
	 */
	private String urlEncode(String fileName) {
		try {
			return URLEncoder.encode(fileName, "UTF-8").replaceAll("\\+",
					"%20");
		} catch (UnsupportedEncodingException ignore) {
			// never reach
			return fileName;
		}
	}

	/**
	 * Always throws. A 403 becomes an IOException with the localized message followed by the
	 * status code, and a 401 becomes an UnauthorizedException. Any other status becomes an
	 * IOException carrying the message, code and reason phrase.
	 */
	private static void handleException(SardineException e) throws IOException {

		if (isForbidden(e)) {
			throw new IOException(Messages.getString("ThunderbusFileAccessor.error.forbidden") //$NON-NLS-1$
					+ e.getStatusCode());
		}
		if (isUnauthorized(e)) {
			throw new UnauthorizedException(
					Messages.getString("ThunderbusFileAccessor.error.unauthorized")//$NON-NLS-1$
			);
		}
		// ThunderbusドライバAPIとしては予期しない例外
		throw new IOException(e.getMessage() + " (" + e.getStatusCode() + " "
				+ e.getResponsePhrase() + ")");
	}

	/**
	 * A 301 triggers the trailing-slash retries in rm, mv and cp.
	 */
	private static boolean isMovedPermanently(SardineException e) {
		return e.getStatusCode() == HttpStatus.SC_MOVED_PERMANENTLY;
	}

	private static boolean isForbidden(SardineException e) {
		return e.getStatusCode() == HttpStatus.SC_FORBIDDEN;
	}

	private static boolean isUnauthorized(SardineException e) {
		return e.getStatusCode() == HttpStatus.SC_UNAUTHORIZED;
	}

	private String getBasePathExpectEndOfSlash() {
		return removeSlashFromEndOfPath(BASE_PATH);
	}

	private static String appendSlashToEndOfPath(final String path) {
		if (path.endsWith("/")) {
			return path;
		} else {
			return path + "/";
		}
	}

	/**
	 * Recursive, so every trailing slash is removed; for example, /webdav// becomes /webdav.
	 */
	private static String removeSlashFromEndOfPath(final String path) {
		if (path.endsWith("/")) {
			return removeSlashFromEndOfPath(
					path.substring(0, path.length() - 1));
		} else {
			return path;
		}
	}

	/**
	 * A content length of -1 becomes size 0, and creator and modifier are left empty. Mode, owner
	 * and group come from the worker, with directory or file mode chosen by the resource type.
	 * Creation and modification dates are dereferenced, so both must be present.
	 */
	private FileModel toFileModel(DavResource resource) {

		FileModel fileModel = new FileModel();
		fileModel.setDirectory(resource.isDirectory());
		fileModel.setFilePath(removeBaseUrlFromStartOfPath(resource.getPath()));
		fileModel.setName(resource.getName());
		long size = resource.getContentLength();
		fileModel.setSize(size == -1 ? 0 : size);
		fileModel.setCreated(resource.getCreation().getTime());
		fileModel.setCreator("");
		fileModel.setModified(resource.getModified().getTime());
		fileModel.setModifier("");
		if (fileModel.isDirectory()) {
			fileModel.setMode(worker.getDirMode());
		} else {
			fileModel.setMode(worker.getFileMode());
		}
		fileModel.setOwner(worker.getOwner());
		fileModel.setGroup(worker.getGroup());

		return fileModel;
	}

	/**
	 * Strips /webdav from a server path, turning /webdav/docs/a.txt into /docs/a.txt. A path
	 * outside /webdav throws IllegalArgumentException.
	 */
	private String removeBaseUrlFromStartOfPath(String path) {
		if (!path.startsWith(getBasePathExpectEndOfSlash())) {
			throw new IllegalArgumentException("illegal path:" + path);
		}
		return path.substring(getBasePathExpectEndOfSlash().length());
	}

	private static class TrustAllSocketFactory extends SSLSocketFactory {

		/**
		 * The context both socket methods below create their sockets from.
		 */
		private final SSLContext sslContext;

		/**
		 * The trust store is not used: server certificates are checked against
		 * the platform's default trust store.
		 */
		public TrustAllSocketFactory(final KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			// httpclient 4.5 makes its sockets from the context given to the
			// superclass, so the context goes there
			this(trustAllContext());
		}

		private TrustAllSocketFactory(final SSLContext sslContext) {
			super(sslContext, BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			this.sslContext = sslContext;
		}

		private static SSLContext trustAllContext()
				throws NoSuchAlgorithmException, KeyManagementException {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// no trust managers given: the default ones check the platform's trust store
			sslContext.init(null, null, null);
			return sslContext;
		}

		/**
		 * Creates an unconnected socket from the context's factory; the params are not read.
		 */
		public Socket createSocket(HttpParams params) throws IOException {
			return this.sslContext.getSocketFactory().createSocket();
		}

		/**
		 * Opens a new socket to host and port from the context; the given socket and params are
		 * not used.
		 */
		public Socket createLayeredSocket(final Socket socket,
				final String host, final int port, final HttpParams params)
				throws IOException, UnknownHostException {
			return this.sslContext.getSocketFactory().createSocket(host, port);
		}

		public X509HostnameVerifier getHostnameVerifier() {
			return new X509HostnameVerifier() {
				public boolean verify(String host, SSLSession session) {
					return true;
				}

				public void verify(String host,
						String[] cns,
						String[] subjectAlts) throws SSLException {
				}

				public void verify(String host,
						X509Certificate cert)
						throws SSLException {
				}

				public void verify(String host, SSLSocket ssl)
						throws IOException {
				}
			};
		}
	}

	/**
	 * Wraps a PipedOutputStream so that every write, flush and connect rethrows an error recorded
	 * by the upload thread, checked both before and after the delegated call. Close additionally
	 * waits for that thread to finish.
	 */
	private static class CloseGuardPipedOuputStream extends PipedOutputStream {
		private final PipedOutputStream out;

		/**
		 * Released once by notifyPutEnd when the upload thread ends, whether or not it failed.
		 */
		private final CountDownLatch latch = new CountDownLatch(1);

		/**
		 * Upper bound for the wait in close. With zero or a negative value, close does not wait
		 * and throws a timeout unless the upload has already ended.
		 */
		private final int closeTimeoutMillisec;

		/**
		 * Written by the upload thread and read by the writing thread in checkPutError.
		 */
		private Throwable putError;

		private CloseGuardPipedOuputStream(PipedOutputStream out,
				int closeTimeoutMillisec) {
			this.out = out;
			this.closeTimeoutMillisec = closeTimeoutMillisec;
		}

		@Override
		public void write(byte[] b) throws IOException {
			checkPutError();
			out.write(b);
			checkPutError();
		}

		@Override
		public void connect(PipedInputStream snk) throws IOException {
			checkPutError();
			out.connect(snk);
			checkPutError();
		}

		@Override
		public void write(int b) throws IOException {
			checkPutError();
			out.write(b);
			checkPutError();
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			checkPutError();
			out.write(b, off, len);
			checkPutError();
		}

		@Override
		public void flush() throws IOException {
			checkPutError();
			out.flush();
			checkPutError();
		}

		/**
		 * Closing the pipe tells the upload thread the data has ended. A timeout or interruption
		 * while waiting turns into an IOException, and an upload error recorded in the meantime is
		 * rethrown last.
		 */
		@Override
		public void close() throws IOException {
			checkPutError();
			out.close();
			// 送信スレッドの終了を待つ
			try {
				boolean completed = latch.await(closeTimeoutMillisec,
						TimeUnit.MILLISECONDS);
				if (!completed) {
					throw new IOException("Close timeout");
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// ここまで来て、inputからの例外があれば投げる
			checkPutError();
		}

		private void notifyPutEnd() {
			latch.countDown();
		}

		private void notifyPutError(Throwable t) {
			putError = t;
		}

		/**
		 * Rethrows the recorded throwable as itself when it is an IOException, RuntimeException or
		 * Error, and wraps any other kind in IllegalStateException. The error is never cleared, so
		 * every later call throws it again.
		 */
		private void checkPutError() throws IOException {
			if (putError != null) {
				if (putError instanceof IOException) {
					throw (IOException) putError;
				} else if (putError instanceof RuntimeException) {
					throw (RuntimeException) putError;
				} else if (putError instanceof Error) {
					throw (Error) putError;
				} else {
					// never happen
					throw new IllegalStateException(putError);
				}
			}
		}
	}

}
