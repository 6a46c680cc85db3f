/*
 * Parses each request's URL-encoded body into a form map, reads the JSON object in its json field,
 * and picks a handler by the last path segment of the request path. If the json field is absent,
 * every value reads as empty text. sms.php alone reads plain form fields, and any other path gets
 * a bare 404. Each handler rejects missing values (422) before any other check and returns before
 * changing a map whenever a check fails. registration.php stores a code from 1000 to 9999 under
 * the dial code without "+" joined to the number. A matching verification.php removes that code
 * and creates the account only if none exists, so verifying again keeps the same balance and
 * password.
 */
package operator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the operator's web services, which can't be had: sign-up, SMS code verification,
 * balance, vouchers, rates and SMS. It answers by path, whatever host was asked, and keeps its
 * state in memory; vouchers (id,amount) and rates (country code,name,rate) come from
 * stubs/server/vouchers.csv and rates.csv. Every answer is HTTP 200 with a JSON "status"
 * {code, message} (200 when done) and a "response". Verification (or register.php) creates the
 * VoIP account, with a balance of 0, that the other services know by its user name.
 */
public class OperatorServer {

	private static final int OK = 200, WRONG_CODE = 401, UNKNOWN = 404, TAKEN = 409, MISSING = 422;

	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> verificationCodes = new HashMap<String, String>();
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, BigDecimal> balances = new HashMap<String, BigDecimal>();
	private final Map<String, BigDecimal> unusedVouchers = new HashMap<String, BigDecimal>();
	private final Map<String, List<String[]>> rates = new HashMap<String, List<String[]>>();
	private HttpServer server;

	public OperatorServer() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/server/vouchers.csv"))) {
			String[] row = line.split(",");
			unusedVouchers.put(row[0], new BigDecimal(row[1]));
		}
		for (String line : Files.readAllLines(Paths.get("stubs/server/rates.csv"))) {
			String[] row = line.split(",");
			rates.computeIfAbsent(row[0], k -> new ArrayList<String[]>()).add(row);
		}
	}

	/** Starts on the given port of this machine's loopback address; 0 picks a free one. */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8").trim());
			}
		}
		JsonObject json = new JsonObject();
		if (form.containsKey("json")) {
			json = JsonParser.parseString(form.get("json")).getAsJsonObject();
		}
		JsonObject answer;
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "register.php":
			answer = register(text(json, "name"), text(json, "phone"), text(json, "email"));
			break;
		case "registration.php":
			answer = registration(text(json, "countryCode"), text(json, "phone"));
			break;
		case "verification.php":
			answer = verification(text(json, "phone"), text(json, "authCode"));
			break;
		case "checkbalance.php":
			answer = checkBalance(text(json, "user"));
			break;
		case "rechargevoucher.php":
			answer = rechargeVoucher(text(json, "user"), text(json, "voucherID"));
			break;
		case "getrates.php":
			answer = getRates(text(json, "user"), text(json, "countryCode"));
			break;
		case "sms.php":
			answer = sms(form.getOrDefault("fromNumber", ""), form.getOrDefault("toNumbers", ""), form.getOrDefault("message", ""));
			break;
		default:
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject register(String name, String phone, String email) {
		if (name.isEmpty() || phone.isEmpty() || email.isEmpty()) {
			return answer(MISSING, "Please enter your name, phone and email", new JsonObject());
		}
		if (balances.containsKey(phone)) {
			return answer(TAKEN, "The phone " + phone + " is already registered", new JsonObject());
		}
		createAccount(phone);
		return answer(OK, "Thank you " + name + ", your account is registered", new JsonObject());
	}

	/** The code is kept for the dial code without "+" followed by the number, as verification.php gets it. */
	private JsonObject registration(String countryCode, String number) {
		if (countryCode.isEmpty() || number.isEmpty()) {
			return answer(MISSING, "Please enter your country code and phone number", new JsonObject());
		}
		String phone = countryCode.replace("+", "") + number;
		String code = String.valueOf(1000 + random.nextInt(9000));
		verificationCodes.put(phone, code);
		JsonObject response = new JsonObject();
		response.addProperty("message", "Your verification code was sent to +" + phone);
		response.addProperty("show", "true");
		response.addProperty("code", code);
		response.addProperty("verificationCode", code);
		return answer(OK, "Verification code sent", response);
	}

	private JsonObject verification(String phone, String authCode) {
		if (phone.isEmpty() || authCode.isEmpty()) {
			return answer(MISSING, "Please enter your verification code", new JsonObject());
		}
		if (!verificationCodes.containsKey(phone)) {
			return answer(UNKNOWN, "No verification code was sent to " + phone, new JsonObject());
		}
		if (!verificationCodes.get(phone).equals(authCode)) {
			return answer(WRONG_CODE, "Wrong verification code", new JsonObject());
		}
		verificationCodes.remove(phone);
		if (!balances.containsKey(phone)) {
			createAccount(phone);
		}
		JsonObject response = new JsonObject();
		response.addProperty("voipUsername", phone);
		response.addProperty("voipPassword", passwords.get(phone));
		return answer(OK, "Your account is verified", response);
	}

	private JsonObject checkBalance(String user) {
		if (user.isEmpty()) {
			return answer(MISSING, "The user is missing", new JsonObject());
		}
		if (!balances.containsKey(user)) {
			return answer(UNKNOWN, "Unknown user " + user, new JsonObject());
		}
		JsonObject response = new JsonObject();
		response.addProperty("currency", "EUR");
		response.addProperty("balance", balances.get(user).toPlainString());
		return answer(OK, "Your balance", response);
	}

	/** A voucher is credited once; an unknown or used one is answered with result "0". */
	private JsonObject rechargeVoucher(String user, String voucherId) {
		if (user.isEmpty() || voucherId.isEmpty()) {
			return answer(MISSING, "Please enter the voucher number", new JsonObject());
		}
		if (!balances.containsKey(user)) {
			return answer(UNKNOWN, "Unknown user " + user, new JsonObject());
		}
		JsonObject response = new JsonObject();
		BigDecimal amount = unusedVouchers.remove(voucherId);
		if (amount == null) {
			response.addProperty("result", "0");
			return answer(OK, "Invalid voucher number or voucher already used", response);
		}
		balances.put(user, balances.get(user).add(amount));
		response.addProperty("result", "1");
		response.addProperty("amount", amount.toPlainString());
		response.addProperty("currency", "EUR");
		return answer(OK, amount.toPlainString() + " EUR added to your balance", response);
	}

	/** The rates are a list, empty with an error status. */
	private JsonObject getRates(String user, String countryCode) {
		JsonArray response = new JsonArray();
		if (user.isEmpty() || countryCode.isEmpty()) {
			return answer(MISSING, "Please choose a country", response);
		}
		if (!balances.containsKey(user)) {
			return answer(UNKNOWN, "Unknown user " + user, response);
		}
		for (String[] row : rates.getOrDefault(countryCode, new ArrayList<String[]>())) {
			JsonObject rate = new JsonObject();
			rate.addProperty("countryCode", row[0]);
			rate.addProperty("countryName", row[1]);
			rate.addProperty("rate", row[2]);
			response.add(rate);
		}
		return answer(OK, response.size() + " rates for +" + countryCode, response);
	}

	/** toNumbers holds one number, or several each followed by a comma. */
	private JsonObject sms(String fromNumber, String toNumbers, String message) {
		int recipients = 0;
		for (String number : toNumbers.split(",")) {
			recipients += number.trim().isEmpty() ? 0 : 1;
		}
		if (fromNumber.isEmpty() || recipients == 0 || message.isEmpty()) {
			return answer(MISSING, "Please enter the message and its recipients", new JsonObject());
		}
		if (!balances.containsKey(fromNumber)) {
			return answer(UNKNOWN, "Unknown user " + fromNumber, new JsonObject());
		}
		return answer(OK, "Message sent to " + recipients + " recipient(s)", new JsonObject());
	}

	private void createAccount(String user) {
		passwords.put(user, new BigInteger(48, random).toString(36));
		balances.put(user, new BigDecimal("0.00"));
	}

	private static String text(JsonObject json, String key) {
		return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString().trim() : "";
	}

	private static JsonObject answer(int code, String message, JsonElement response) {
		JsonObject status = new JsonObject();
		status.addProperty("code", code);
		status.addProperty("message", message);
		JsonObject answer = new JsonObject();
		answer.add("status", status);
		answer.add("response", response);
		return answer;
	}

	/** Starts on the port given as the first argument (8089 without one) until the process ends. */
	public static void main(String[] args) throws IOException {
		OperatorServer operatorServer = new OperatorServer();
		operatorServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Operator stand-in at http://127.0.0.1:" + operatorServer.port());
	}
}
