// STAND-IN for the app's web services: see the class comment and README.md.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the app's web services, which can't be had here: one small HTTPS server on
 * 127.0.0.1:443 for registration.example (provisioning.ashx, ds.ashx, nc.ashx), api.provider.example
 * (profile.ashx, pd.ashx, un.ashx, reco.ashx, res.ashx and server.ashx, the ServerTask requests) and
 * api.example (rates.ashx). It works from small tables and in-memory state: a new number gets a
 * 4-digit code, "sent" by SMS or, after a callback request, by a "call" (printed, and kept in its
 * outbox), and the account is created when that code comes back. Profiles are sent URL-encoded, as
 * ProfileService decodes them. The hosts resolve here through -Djdk.net.hosts.file, and its
 * certificate is the keystore that -Dstub.keystore names.
 */
public final class StandInServer {
	/** Step-one requests one device may make before it is refused with 403. */
	public static final int MAX_REQUESTS_PER_DEVICE = 10;

	private static HttpsServer server;
	private static final SecureRandom random = new SecureRandom();

	private static final class Account {
		final String login, password;
		String balance;

		Account(String login, String password, String balance) {
			this.login = login;
			this.password = password;
			this.balance = balance;
		}

		String json() {
			return new JSONObject(Map.of("l", login, "p", password)).toString();
		}
	}

	/** Accounts by full number (country code and number). */
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	/** Codes sent and not yet verified, by full number. */
	private static final Map<String, String> pendingCodes = new HashMap<String, String>();
	private static final Map<String, String> outbox = new HashMap<String, String>();
	private static final Map<String, String> deviceNumbers = new HashMap<String, String>();
	private static final Map<String, Integer> deviceRequests = new HashMap<String, Integer>();
	private static final Set<String> callbacks = new HashSet<String>();
	private static final Map<String, Map<String, String>> profiles = new HashMap<String, Map<String, String>>();
	private static final Map<String, String> recommendations = new HashMap<String, String>();
	private static String minimumClientVersion = "1.0";

	/** Rates of calls by number prefix, for the rate check. */
	private static final Map<String, String[]> prefixRates = new LinkedHashMap<String, String[]>();
	/** Call and SMS rates of each country code, as rates.ashx lists them. */
	private static final Map<String, String[][][]> countryRates = new HashMap<String, String[][][]>();
	private static final Map<String, String> resources = new HashMap<String, String>();

	static {
		accounts.put("48600100200", new Account("alice", "secret", "12.50"));
		prefixRates.put("48", new String[] { "0.020", "Poland" });
		prefixRates.put("4860", new String[] { "0.050", "Poland Mobile" });
		prefixRates.put("49", new String[] { "0.015", "Germany" });
		prefixRates.put("4915", new String[] { "0.080", "Germany Mobile" });
		prefixRates.put("44", new String[] { "0.018", "United Kingdom" });
		countryRates.put("48", new String[][][] { { { "Poland", "0.020" }, { "Poland Mobile", "0.050" } },
				{ { "Poland SMS", "0.040" } } });
		countryRates.put("49", new String[][][] { { { "Germany", "0.015" }, { "Germany Mobile", "0.080" } },
				{ { "Germany SMS", "0.060" } } });
		countryRates.put("44", new String[][][] { { { "United Kingdom", "0.018" } }, {} });
		resources.put("welcome|en", "Welcome");
		resources.put("welcome|pl", "Witamy");
		resources.put("terms|en", "Calls are billed per minute.");
	}

	/** Starts the server once per process; a later call does nothing. */
	public static synchronized void start() throws Exception {
		if (server != null)
			return;
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("stub.keystore"));
		try {
			keyStore.load(in, "changeit".toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 20);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				answer(exchange);
			}
		});
		server.start();
	}

	/** The last code sent to a full number, by SMS or by a callback, or null. */
	public static synchronized String lastSms(String number) {
		return outbox.get(number);
	}

	/** Client versions below this one are asked to upgrade (426) by reco.ashx. */
	public static synchronized void setMinimumClientVersion(String version) {
		minimumClientVersion = version;
	}

	private static void answer(HttpExchange exchange) {
		try {
			Map<String, String> form = new HashMap<String, String>();
			List<String> params = new ArrayList<String>();
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			for (String pair : body.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				form.put(key, value);
				if (key.equals("param"))
					params.add(value);
			}
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			String reply;
			synchronized (StandInServer.class) {
				reply = route(host + path, form, params, exchange);
			}
			byte[] bytes = reply == null ? new byte[0] : reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static String route(String endpoint, Map<String, String> form, List<String> params,
			HttpExchange exchange) throws Exception {
		String login = basicUser(exchange.getRequestHeaders().getFirst("Authorization"));
		switch (endpoint) {
			case "registration.example/provisioning.ashx":
				return provision(form);
			case "registration.example/ds.ashx":
				return deviceState(form.get("udid"));
			case "registration.example/nc.ashx":
				// Only the full number comes here: with the longest country code (three digits), every
				// number that step one refuses is refused here too.
				if (wrongNumber(form.get("pn"), 3))
					return "421";
				callbacks.add(form.get("pn"));
				return "200";
			case "api.provider.example/profile.ashx":
				return URLEncoder.encode(new JSONObject(profile(form.get("l"))).toString(), "UTF-8");
			case "api.provider.example/pd.ashx":
				return updateProfile(form);
			case "api.provider.example/un.ashx":
				return findLogin(form.get("un")) != null ? "1" : "0";
			case "api.provider.example/reco.ashx":
				return recommend(login, form.get("v"), exchange.getRequestHeaders().getFirst("User-Agent"));
			case "api.provider.example/res.ashx":
				String text = resources.get(form.get("k") + "|" + exchange.getRequestHeaders().getFirst("Accept-Language"));
				return text == null ? "" : new JSONObject(Map.of("t", text)).toString();
			case "api.provider.example/server.ashx":
				return serverRequest(form.get("type"), params);
			case "api.example/rates.ashx":
				return rates(form.get("cc"));
			default:
				return null;
		}
	}

	/** Step one ("code" -2) asks for an SMS code; step two brings the code back. */
	private static String provision(Map<String, String> form) {
		String number = form.get("pn");
		String udid = String.valueOf(form.get("udid"));
		String code = form.get("code");
		Account account = accounts.get(number);
		if (!"-2".equals(code)) {
			if (account != null)
				return account.json();
			String expected = pendingCodes.get(number);
			if (expected == null)
				return "427";
			if (!expected.equals(code))
				return "405";
			pendingCodes.remove(number);
			account = new Account("u" + number, String.format("%08d", random.nextInt(100000000)), "0.00");
			accounts.put(number, account);
			return account.json();
		}
		int requests = deviceRequests.getOrDefault(udid, 0) + 1;
		deviceRequests.put(udid, requests);
		if (requests > MAX_REQUESTS_PER_DEVICE)
			return "403";
		if (account != null)
			return account.json();
		if (wrongNumber(number, String.valueOf(form.get("cc")).length()))
			return "421";
		boolean callback = callbacks.remove(number);
		String sms = String.format("%04d", 1000 + random.nextInt(9000));
		pendingCodes.put(number, sms);
		deviceNumbers.put(udid, number);
		outbox.put(number, sms);
		System.out.println((callback ? "Call to +" : "SMS to +") + number + ": your code is " + sms);
		return callback ? "202" : "201";
	}

	/** Digits only, at least six of them after the country code. */
	private static boolean wrongNumber(String number, int countryCodeLength) {
		return number == null || !number.matches("\\d+") || number.length() < countryCodeLength + 6;
	}

	/** 1 while the device's code is pending, 0 once it is verified, 4 for a device with no request. */
	private static String deviceState(String udid) {
		String number = deviceNumbers.get(String.valueOf(udid));
		String state = number == null ? "4" : pendingCodes.containsKey(number) ? "1" : "0";
		String text = state.equals("1") ? "pending" : state.equals("0") ? "verified" : "unknown";
		return new JSONObject(Map.of("s", text, "c", state)).toString();
	}

	private static Map<String, String> profile(String login) {
		Map<String, String> profile = profiles.get(login);
		if (profile == null) {
			profile = new HashMap<String, String>();
			profiles.put(login, profile);
		}
		return profile;
	}

	/** Stores the fields sent and answers how many of them changed. */
	private static String updateProfile(Map<String, String> form) {
		Map<String, String> profile = profile(form.get("l"));
		int changed = 0;
		for (Map.Entry<String, String> field : form.entrySet()) {
			if (field.getKey().equals("l") || field.getKey().equals("p"))
				continue;
			if (!field.getValue().equals(profile.put(field.getKey(), field.getValue())))
				changed++;
		}
		return String.valueOf(changed);
	}

	private static Account findLogin(String login) {
		for (Account account : accounts.values())
			if (account.login.equals(login))
				return account;
		return null;
	}

	/** With a number, stores it as the account's recommendation; without, gives the last one. */
	private static String recommend(String login, String number, String userAgent) {
		Matcher version = Pattern.compile("/(\\d+(\\.\\d+)*)").matcher(String.valueOf(userAgent));
		if (!version.find() || compareVersions(version.group(1), minimumClientVersion) < 0)
			return "426";
		if (number == null) {
			String last = recommendations.get(login);
			return last == null ? "" : new JSONObject(Map.of("t", "pn", "v", last)).toString();
		}
		recommendations.put(login, number);
		return "200";
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (diff != 0)
				return diff;
		}
		return 0;
	}

	/** CheckRate: rate of the number's longest known prefix. Balance: the account's balance. */
	private static String serverRequest(String type, List<String> params) throws Exception {
		JSONArray values = new JSONArray();
		String code = "OK";
		String param = params.isEmpty() ? "" : params.get(0);
		if ("CheckRate".equals(type)) {
			Matcher number = Pattern.compile("<Code>\\+?(\\d+)</Code>").matcher(param);
			String[] rate = null;
			if (number.find())
				for (int length = number.group(1).length(); length > 0 && rate == null; length--)
					rate = prefixRates.get(number.group(1).substring(0, length));
			values.put(rate == null ? "<Result>unknown prefix</Result>"
					: "<Rate>" + rate[0] + "</Rate><Description>" + rate[1] + "</Description>");
		} else if ("Balance".equals(type) && findLogin(param) != null) {
			values.put(findLogin(param).balance);
		} else {
			code = "ERROR";
		}
		return new JSONObject(Map.of("c", code, "v", values)).toString();
	}

	private static String rates(String countryCode) throws Exception {
		String[][][] table = countryRates.getOrDefault(countryCode, new String[][][] { {}, {} });
		JSONObject json = new JSONObject();
		String[] keys = { "cr", "sr" };
		for (int list = 0; list < 2; list++) {
			JSONArray rows = new JSONArray();
			for (String[] row : table[list])
				rows.put(new JSONObject(Map.of("d", row[0], "r", row[1])));
			json.put(keys[list], rows);
		}
		return json.toString();
	}

	private static String basicUser(String authorization) throws Exception {
		if (authorization == null || !authorization.startsWith("Basic "))
			return "";
		String decoded = new String(java.util.Base64.getMimeDecoder().decode(authorization.substring(6)), "UTF-8");
		return decoded.substring(0, Math.max(0, decoded.indexOf(':')));
	}
}
