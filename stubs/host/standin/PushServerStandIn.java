// Stand-in for the push vendor's server (a host part, not rebuilt): it answers the app's form
// POSTs to /apis/api_movil.php over HTTPS on 127.0.0.1:443, keeping the registered terminals in
// memory. Its key is the one in the test JVM's trust store (see pom.xml).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PushServerStandIn {

	/** Terminals by their current token, each with the data it last sent. */
	private final Map<String, Map<String, String>> terminals = new HashMap<String, Map<String, String>>();

	private final HttpsServer server;

	public PushServerStandIn() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/apis/api_movil.php", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The data held for a token, or null when no terminal has it. */
	public synchronized Map<String, String> terminal(String token) {
		return terminals.get(token);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
			}
		}
		byte[] answer = answer(form).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	private synchronized String answer(Map<String, String> form) {
		String tarea = form.get("tarea");
		if ("pushlibRegistrarToken".equals(tarea) && form.get("token") != null) {
			boolean known = false;
			for (Iterator<Map<String, String>> it = terminals.values().iterator(); it.hasNext();) {
				if (it.next().get("idterminal").equals(form.get("idterminal"))) {
					it.remove();
					known = true;
				}
			}
			terminals.put(form.get("token"), form);
			return known ? "UPDATED" : "REGISTERED";
		}
		if ("pushlibCambioToken".equals(tarea) && terminals.remove(form.get("tokenAntiguo")) != null) {
			terminals.put(form.get("tokenNuevo"), form);
			return "OK";
		}
		if ("pushlibActualizarDatosTerminal".equals(tarea) && terminals.containsKey(form.get("token"))) {
			terminals.put(form.get("token"), form);
			return "OK";
		}
		return "ERROR";
	}
}
