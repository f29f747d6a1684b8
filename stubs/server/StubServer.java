package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's two servers, runtimes.example and updates.example, which can't be had
 * here: a small HTTPS static file server that serves the files of one folder, laid out as the
 * URLs' paths, for both host names. Its certificate (stubs/stub.p12, password "changeit") names
 * both hosts; stubs/hosts points them at this machine.
 * Run from the project root: java stubs/server/StubServer.java FOLDER [PORT]
 */
public final class StubServer
{
	private StubServer() {}

	public static HttpsServer start(File root, int port) throws Exception
	{
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/stub.p12"))
		{
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception
	{
		start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 443);
		System.out.println("Serving " + args[0] + " for runtimes.example and updates.example");
	}
}
