// Stand-in for the app's backend (with BackendServer.java): the in-memory state and the work behind
// every /api/<name> endpoint. Answers are {"message": "success"|"failure", "description": ...}.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

	static final String API_KEY = "fumble-local-key";
	static final String FEES = "95.85";
	static final int PAGE = 10;
	static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Set<String> ENDPOINTS = new HashSet<String>(Arrays.asList("signup", "login",
			"checkIfEmailExists", "forgotpw", "viewDetails", "editProfile", "changePassword", "gpsPosition",
			"getSuggestion", "likeUser", "unlikeUser", "viewMatchesList", "getMessageByUser", "messageSending",
			"getMessageByDateTime", "momentUpdate", "viewMatchMoment", "deleteMoment", "getappSettingData",
			"appSetting", "fetchDeiscovery", "manageDiscovery", "reportIssue", "becomepartner", "suggestion",
			"contactUs", "getMembershipPlans", "savePayment", "getAdvertisements", "getAppUrl"));

	static final class Upload {
		final String filename;
		final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	static final class User {
		String id, email, password, signupType, uId, deviceType = "", deviceId = "";
		String firstName = "", lastName = "", gender = "", shortDescription = "", profileImage = "";
		LocalDate birth;
		String latitude = "", longitude = "";
		String distance = "100", startAge = "18", endAge = "60", intrest = "both";
		String newMatches = "1", messages = "1", momentLikes = "1";
		LocalDateTime lastLogin = LocalDateTime.now().withNano(0);
		LocalDate membershipTill;
	}

	static final class Message {
		String from, to, text;
		LocalDateTime created;
	}

	static final class Moment {
		String id, userId, file;
	}

	/** A refused request; its text becomes the failure description. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Fail(String message) {
			super(message);
		}
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	/** voter id -> (voted-on id -> liked), in voting order. */
	private final Map<String, Map<String, Boolean>> votes = new HashMap<String, Map<String, Boolean>>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Moment> moments = new ArrayList<Moment>();
	private final Map<String, byte[]> profileImages = new HashMap<String, byte[]>();
	private final Map<String, byte[]> momentImages = new HashMap<String, byte[]>();
	private final List<Map<String, String>> submissions = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> payments = new ArrayList<Map<String, String>>();
	private int nextUser = 1, nextMoment = 1, nextFile = 1;

	static Map<String, Object> failure(String reason) {
		return answer("failure", reason);
	}

	private static Map<String, Object> answer(String message, Object description) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("message", message);
		m.put("description", description);
		return m;
	}

	/** An ordered string map from alternating keys and values. */
	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	byte[] image(String kind, String name) {
		if (kind.equals("thumb") || kind.equals("full")) {
			return profileImages.get(name);
		}
		return kind.equals("moment") ? momentImages.get(name) : null;
	}

	Map<String, Object> call(String name, Map<String, String> p, Map<String, Upload> files, String host) {
		try {
			String key = p.get("api_key");
			if (key == null || key.isEmpty()) {
				throw new Fail("api_key is required");
			}
			if (!key.equals(API_KEY)) {
				throw new Fail("Invalid api_key");
			}
			switch (name) {
			case "signup":
				return answer("success", signup(p));
			case "login":
				return answer("success", login(p));
			case "checkIfEmailExists": {
				User u = byEmail(p.get("email_address"));
				if (u == null) {
					throw new Fail("Please sign up first");
				}
				u.lastLogin = LocalDateTime.now().withNano(0);
				return answer("success", profile(u));
			}
			case "forgotpw": {
				User u = byEmail(p.get("email_address"));
				if (u == null) {
					throw new Fail("No account found with this email address");
				}
				return answer("success", "Password reset instructions have been sent to " + u.email);
			}
			case "getAdvertisements": {
				List<Map<String, String>> ads = new ArrayList<Map<String, String>>();
				for (String ad : BackendServer.ADS.keySet()) {
					ads.add(map("footer_image", ad));
				}
				return answer("success", ads);
			}
			case "getAppUrl":
				return answer("success", "http://" + host + "/app");
			case "gpsPosition":
				return gps(user(p.get("user_id")), p);
			default:
				return answer("success", forUser(name, user(p.get("user_id")), p, files));
			}
		} catch (Fail f) {
			return failure(f.getMessage());
		}
	}

	private Object forUser(String name, User u, Map<String, String> p, Map<String, Upload> files) {
		switch (name) {
		case "viewDetails":
			return profile(other(p));
		case "editProfile":
			return editProfile(u, p, files.get("profile_image"));
		case "changePassword":
			if (!u.password.equals(p.get("old_password"))) {
				throw new Fail("Old password is incorrect");
			}
			u.password = required(p, "new_password", "New password");
			return "Password changed successfully";
		case "getSuggestion":
			return suggestions(u, p.get("record_key"));
		case "likeUser":
		case "unlikeUser": {
			User o = other(p);
			if (o == u) {
				throw new Fail("You cannot vote for yourself");
			}
			boolean like = name.equals("likeUser");
			votes.computeIfAbsent(u.id, k -> new LinkedHashMap<String, Boolean>()).put(o.id, like);
			if (!like) {
				return "User passed";
			}
			return liked(o, u) ? "It's a match" : "User liked";
		}
		case "viewMatchesList": {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (User o : matches(u)) {
				list.add(map("to_id", o.id, "first_name", o.firstName, "last_name", o.lastName, "age", age(o),
						"distance", distanceText(u, o), "profile_image", o.profileImage));
			}
			return list;
		}
		case "getMessageByUser":
			return messages(u, other(p), null);
		case "messageSending": {
			User o = other(p);
			String text = p.get("message") == null ? "" : p.get("message").trim();
			if (text.isEmpty()) {
				throw new Fail("Message is required");
			}
			Message m = new Message();
			m.from = u.id;
			m.to = o.id;
			m.text = text;
			m.created = LocalDateTime.now().withNano(0);
			messages.add(m);
			return "Message sent successfully";
		}
		case "getMessageByDateTime": {
			LocalDateTime after = null;
			try {
				after = LocalDateTime.parse(p.get("date_time") == null ? "" : p.get("date_time").trim(), STAMP);
			} catch (DateTimeParseException e) {
				after = null;
			}
			return messages(u, other(p), after == null ? LocalDateTime.MIN : after);
		}
		case "momentUpdate": {
			Upload up = files.get("profile_image");
			if (up == null || up.bytes.length == 0) {
				throw new Fail("Please select an image");
			}
			Moment m = new Moment();
			m.id = String.valueOf(nextMoment++);
			m.userId = u.id;
			m.file = fileName("moment_" + u.id, up.filename);
			momentImages.put(m.file, up.bytes);
			moments.add(m);
			return "Moment uploaded successfully";
		}
		case "viewMatchMoment": {
			User o = other(p);
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (Moment m : moments) {
				if (m.userId.equals(o.id)) {
					list.add(map("id", m.id, "user_id", m.userId, "moment", m.file));
				}
			}
			return list;
		}
		case "deleteMoment":
			for (Iterator<Moment> it = moments.iterator(); it.hasNext();) {
				Moment m = it.next();
				if (m.id.equals(p.get("moment_id")) && m.userId.equals(u.id)) {
					it.remove();
					momentImages.remove(m.file);
					return "Moment deleted successfully";
				}
			}
			throw new Fail("Moment not found");
		case "getappSettingData":
			return appSettings(u);
		case "appSetting":
			u.newMatches = flag(p, "new_matches", u.newMatches);
			u.messages = flag(p, "messages", u.messages);
			u.momentLikes = flag(p, "moment_likes", u.momentLikes);
			return appSettings(u);
		case "fetchDeiscovery":
			return discovery(u);
		case "manageDiscovery":
			return manageDiscovery(u, p);
		case "reportIssue":
			return submit(u, "issue", p, "Your issue has been reported. Thank you.", "issue");
		case "becomepartner":
			return submit(u, "partner", p, "Thank you for your interest in becoming a partner. We will contact you soon.",
					"detail");
		case "suggestion":
			return submit(u, "suggestion", p, "Thank you for your suggestion.", "suggestion");
		case "contactUs":
			if (!required(p, "email", "Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				throw new Fail("Invalid email address");
			}
			return submit(u, "contact", p, "Thank you for contacting us. We will get back to you soon.", "name",
					"email", "query");
		case "getMembershipPlans": {
			LocalDate today = LocalDate.now();
			return map("membership_status", u.membershipTill == null ? "no" : u.membershipTill.isBefore(today) ? "expired" : "yes",
					"membership_till_date", (u.membershipTill == null ? today : u.membershipTill).toString(), "fees", FEES);
		}
		case "savePayment": {
			String amount = required(p, "amount", "Amount"), transaction = required(p, "transaction_id", "Transaction id");
			number(amount, "Invalid amount");
			for (Map<String, String> paid : payments) {
				if (paid.get("transaction_id").equals(transaction)) {
					throw new Fail("This payment is already recorded");
				}
			}
			LocalDate today = LocalDate.now();
			LocalDate from = u.membershipTill == null || u.membershipTill.isBefore(today) ? today : u.membershipTill;
			u.membershipTill = from.plusMonths(1);
			payments.add(map("user_id", u.id, "membership_type", p.getOrDefault("membership_type", ""), "amount", amount,
					"transaction_id", transaction, "created", LocalDateTime.now().withNano(0).format(STAMP)));
			return map("membership_till_date", u.membershipTill.toString());
		}
		default:
			throw new Fail("Unknown endpoint " + name);
		}
	}

	/** Stores the position; the answer repeats it in top-level latitude and longitude keys. */
	private Map<String, Object> gps(User u, Map<String, String> p) {
		String lat = required(p, "latitude", "Latitude").trim(), lon = required(p, "longitude", "Longitude").trim();
		if (Math.abs(number(lat, "Invalid latitude")) > 90 || Math.abs(number(lon, "Invalid longitude")) > 180) {
			throw new Fail("Invalid position");
		}
		u.latitude = lat;
		u.longitude = lon;
		Map<String, Object> m = answer("success", "Location updated successfully");
		m.put("latitude", lat);
		m.put("longitude", lon);
		return m;
	}

	private String signup(Map<String, String> p) {
		String email = required(p, "email_address", "Email address").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Fail("Invalid email address");
		}
		String password = "facebook".equals(p.get("signup_type")) ? p.getOrDefault("password", "") : required(p, "password", "Password");
		String type = p.get("signup_type") == null || p.get("signup_type").isEmpty() ? "normal" : p.get("signup_type");
		if (!type.equals("normal") && !type.equals("facebook")) {
			throw new Fail("Invalid signup type");
		}
		if (byEmail(email) != null) {
			throw new Fail("Email already exists");
		}
		User u = new User();
		u.id = String.valueOf(nextUser++);
		u.email = email;
		u.password = password;
		u.signupType = type;
		u.uId = p.getOrDefault("u_id", "");
		users.put(u.id, u);
		return "You have registered successfully. Please login to continue.";
	}

	private Map<String, String> login(Map<String, String> p) {
		JsonObject credential = jsonText(p.get("credential"));
		JsonObject data = jsonText(p.get("data"));
		User u = byEmail(text(credential, "email_address"));
		if (u == null || !u.password.equals(text(credential, "password"))) {
			throw new Fail("Invalid email or password");
		}
		u.deviceType = text(data, "device_type");
		u.deviceId = text(data, "device_id");
		u.lastLogin = LocalDateTime.now().withNano(0);
		return profile(u);
	}

	private Map<String, String> editProfile(User u, Map<String, String> p, Upload image) {
		String gender = p.get("gender");
		if (gender != null && !gender.isEmpty() && !gender.equals("male") && !gender.equals("female")) {
			throw new Fail("Invalid gender");
		}
		LocalDate birth = u.birth;
		String dob = p.get("date_of_birth");
		if (dob != null) {
			birth = date(dob.trim());
			if (birth != null && birth.isAfter(LocalDate.now())) {
				throw new Fail("Invalid date of birth");
			}
		}
		u.firstName = p.get("first_name") == null ? u.firstName : p.get("first_name").trim();
		u.lastName = p.get("last_name") == null ? u.lastName : p.get("last_name").trim();
		u.shortDescription = p.get("short_description") == null ? u.shortDescription : p.get("short_description").trim();
		u.gender = gender == null ? u.gender : gender;
		u.birth = birth;
		if (image != null && image.bytes.length > 0) {
			u.profileImage = fileName("profile_" + u.id, image.filename);
			profileImages.put(u.profileImage, image.bytes);
		}
		return profile(u);
	}

	private List<Map<String, String>> suggestions(User u, String recordKey) {
		int page;
		try {
			page = Integer.parseInt(recordKey == null ? "1" : recordKey.trim());
		} catch (NumberFormatException e) {
			throw new Fail("Invalid record_key");
		}
		if (page < 1) {
			throw new Fail("Invalid record_key");
		}
		Map<String, Boolean> voted = votes.getOrDefault(u.id, Collections.<String, Boolean>emptyMap());
		int start = Integer.parseInt(u.startAge), end = Integer.parseInt(u.endAge);
		double reach = Double.parseDouble(u.distance);
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (User o : users.values()) {
			if (o == u || voted.containsKey(o.id)) {
				continue;
			}
			if (!u.intrest.equals("both") && !o.gender.isEmpty() && !o.gender.equals(u.intrest)) {
				continue;
			}
			if (o.birth != null) {
				int years = Period.between(o.birth, LocalDate.now()).getYears();
				if (years < start || years > end) {
					continue;
				}
			}
			Double km = km(u, o);
			if (km != null && km > reach) {
				continue;
			}
			list.add(map("id", o.id, "first_name", o.firstName, "age", age(o), "distance", distanceText(u, o),
					"last_login", o.lastLogin.format(STAMP), "profile_image", o.profileImage));
		}
		int from = (page - 1) * PAGE;
		if (from >= list.size()) {
			throw new Fail(page == 1 ? "No users found" : "No more users found");
		}
		return new ArrayList<Map<String, String>>(list.subList(from, Math.min(from + PAGE, list.size())));
	}

	private boolean liked(User from, User to) {
		Map<String, Boolean> v = votes.get(from.id);
		return v != null && Boolean.TRUE.equals(v.get(to.id));
	}

	private List<User> matches(User u) {
		List<User> list = new ArrayList<User>();
		for (Map.Entry<String, Boolean> vote : votes.getOrDefault(u.id, Collections.<String, Boolean>emptyMap()).entrySet()) {
			User o = users.get(vote.getKey());
			if (vote.getValue() && o != null && liked(o, u)) {
				list.add(o);
			}
		}
		return list;
	}

	/** The pair's messages oldest first; with after set, only those newer than it that o sent. */
	private List<Map<String, String>> messages(User u, User o, LocalDateTime after) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Message m : messages) {
			boolean pair = (m.from.equals(u.id) && m.to.equals(o.id)) || (m.from.equals(o.id) && m.to.equals(u.id));
			if (!pair || (after != null && (m.from.equals(u.id) || !m.created.isAfter(after)))) {
				continue;
			}
			list.add(map("sender_id", m.from, "message", m.text, "sender_image", users.get(m.from).profileImage,
					"created", m.created.format(STAMP)));
		}
		return list;
	}

	private Map<String, String> manageDiscovery(User u, Map<String, String> p) {
		String distance = required(p, "distance", "Distance").trim();
		String[] age = required(p, "age", "Age").trim().split("\\s*-\\s*");
		String intrest = required(p, "intrest", "Interest").trim();
		int km, start, end;
		try {
			km = Integer.parseInt(distance);
			start = Integer.parseInt(age[0]);
			end = Integer.parseInt(age.length == 2 ? age[1] : "");
		} catch (NumberFormatException e) {
			throw new Fail("Invalid distance or age range");
		}
		if (km < 0 || start < 0 || start > end) {
			throw new Fail("Invalid distance or age range");
		}
		if (!intrest.equals("male") && !intrest.equals("female") && !intrest.equals("both")) {
			throw new Fail("Invalid interest");
		}
		u.distance = String.valueOf(km);
		u.startAge = String.valueOf(start);
		u.endAge = String.valueOf(end);
		u.intrest = intrest;
		return discovery(u);
	}

	private String submit(User u, String kind, Map<String, String> p, String thanks, String... fields) {
		Map<String, String> entry = map("kind", kind, "user_id", u.id);
		for (String field : fields) {
			entry.put(field, required(p, field, field.substring(0, 1).toUpperCase(Locale.ROOT) + field.substring(1)).trim());
		}
		entry.put("created", LocalDateTime.now().withNano(0).format(STAMP));
		submissions.add(entry);
		return thanks;
	}

	private Map<String, String> profile(User u) {
		Map<String, String> m = map("id", u.id, "email_address", u.email, "first_name", u.firstName, "last_name",
				u.lastName, "gender", u.gender, "date_of_birth", u.birth == null ? "0000-00-00" : u.birth.toString(),
				"short_description", u.shortDescription, "profile_image", u.profileImage, "latitude", u.latitude,
				"longitude", u.longitude);
		m.putAll(discovery(u));
		m.putAll(appSettings(u));
		return m;
	}

	private static Map<String, String> discovery(User u) {
		return map("distance", u.distance, "start_age", u.startAge, "end_age", u.endAge, "intrest", u.intrest);
	}

	private static Map<String, String> appSettings(User u) {
		return map("new_matches", u.newMatches, "messages", u.messages, "moment_likes", u.momentLikes);
	}

	private User user(String id) {
		User u = id == null ? null : users.get(id.trim());
		if (u == null) {
			throw new Fail("Invalid user");
		}
		return u;
	}

	private User other(Map<String, String> p) {
		String id = p.get("other_user_id");
		User o = id == null ? null : users.get(id.trim());
		if (o == null) {
			throw new Fail("User not found");
		}
		return o;
	}

	private User byEmail(String email) {
		if (email == null || email.trim().isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email.trim())) {
				return u;
			}
		}
		return null;
	}

	private String fileName(String prefix, String uploaded) {
		String ext = "jpg";
		int dot = uploaded == null ? -1 : uploaded.lastIndexOf('.');
		if (dot >= 0 && uploaded.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
			ext = uploaded.substring(dot + 1).toLowerCase(Locale.ROOT);
		}
		return prefix + "_" + (nextFile++) + "_" + System.currentTimeMillis() + "." + ext;
	}

	private static String age(User o) {
		return o.birth == null ? "" : String.valueOf(Period.between(o.birth, LocalDate.now()).getYears());
	}

	private static String distanceText(User u, User o) {
		Double km = km(u, o);
		return km == null ? "" : String.format(Locale.ROOT, "%.2f", km);
	}

	/** Great-circle distance in km between the two stored positions, null when either is unknown. */
	private static Double km(User a, User b) {
		if (a.latitude.isEmpty() || b.latitude.isEmpty()) {
			return null;
		}
		double lat1 = Math.toRadians(Double.parseDouble(a.latitude)), lat2 = Math.toRadians(Double.parseDouble(b.latitude));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(Double.parseDouble(b.longitude) - Double.parseDouble(a.longitude));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** Reads "yyyy-M-d"; empty or "0000-00-00" means no date. */
	private static LocalDate date(String text) {
		if (text.isEmpty() || text.equals("0000-00-00")) {
			return null;
		}
		String[] parts = text.split("-");
		try {
			if (parts.length == 3) {
				return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			}
		} catch (RuntimeException e) {
			// falls through to the failure below
		}
		throw new Fail("Invalid date of birth");
	}

	private static String flag(Map<String, String> p, String key, String current) {
		String v = p.get(key);
		if (v == null) {
			return current;
		}
		if (!v.equals("0") && !v.equals("1")) {
			throw new Fail("Invalid value for " + key);
		}
		return v;
	}

	private static String required(Map<String, String> p, String key, String label) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail(label + " is required");
		}
		return v;
	}

	private static double number(String text, String reason) {
		try {
			double d = Double.parseDouble(text.trim());
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				throw new Fail(reason);
			}
			return d;
		} catch (NumberFormatException e) {
			throw new Fail(reason);
		}
	}

	private static JsonObject jsonText(String text) {
		try {
			JsonElement e = JsonParser.parseString(text == null ? "" : text);
			if (e.isJsonObject()) {
				return e.getAsJsonObject();
			}
		} catch (RuntimeException e) {
			// falls through to the failure below
		}
		throw new Fail("Invalid login data");
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
