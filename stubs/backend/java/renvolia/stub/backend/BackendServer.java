package renvolia.stub.backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the event's backend: the JSON web services (MetaManager, Reader, CommunityUser and
 * CommunityAdmin script services, and the action services the layouts name) that the app's code
 * calls, and no others. It listens on 127.0.0.1 only. Its data and the screens' metadata are plain
 * files under stubs/backend/data (or the folder in the system property renvolia.backend.data):
 * <ul>
 * <li>layouts/&lt;layout id&gt;.json: a layout with its composites, as the app reads it;</li>
 * <li>users.txt: the users and passwords;</li>
 * <li>data.sql and data-&lt;part&gt;.sql: the event data, run into an in-memory H2 database at start;</li>
 * <li>filters/&lt;filter id&gt;.sql: a filter's query;</li>
 * <li>sync/&lt;object type&gt;.sql: the rows of an object type the app syncs;</li>
 * <li>sync/&lt;object type&gt;.counters.sql: the type's counters, sent with its changes;</li>
 * <li>sync/&lt;object type&gt;.records.sql: the records nested in each row of the type (an abstract's pictures);</li>
 * <li>forwardsync/&lt;object type&gt;.sql: where rows the app uploads are stored;</li>
 * <li>actions/&lt;service&gt;/&lt;method&gt;.sql: an action web service;</li>
 * <li>images/: the pictures layouts and rows point to, served at &lt;base URL&gt;/images/&lt;file&gt;.</li>
 * <li>pages/: the web pages and PDF documents of HTML views, served at &lt;base URL&gt;/pages/&lt;file&gt;.</li>
 * </ul>
 * Wire format: a POST to &lt;base URL&gt;/&lt;service&gt;.asmx/&lt;method&gt; whose body is a JSON object
 * with one key per parameter; the reply is {"d": value}, the value in the JSON form of the
 * method's return type (records as objects keyed by their field names).
 * SQL files take values through @name placeholders, which are bound as parameters.
 */
public class BackendServer implements HttpHandler {

	/** The most changes one sync reply carries. */
	static final int SYNC_PAGE_SIZE = 50;

	File _dataDir;
	HttpServer _server;
	ExecutorService _executor;
	Connection _db;

	/**
	 * Starts a server on port (0 = a free port) with the data under stubs/backend/data.
	 */
	public static BackendServer start(int port) throws Exception {
		return start(port, new File(System.getProperty("renvolia.backend.data", "stubs/backend/data")));
	}

	public static BackendServer start(int port, File dataDir) throws Exception {
		BackendServer s = new BackendServer();
		s._dataDir = dataDir;
		s.openDatabase();
		s._server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s._server.createContext("/", s);
		s._executor = Executors.newCachedThreadPool();
		s._server.setExecutor(s._executor);
		s._server.start();
		return s;
	}

	/** The base URL the app's STR_URL setting takes, e.g. http://127.0.0.1:8080 */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
		_executor.shutdown();
		try {
			_db.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Runs one statement on the data with its "?" bound to params, as runs do to change the
	 * backend's objects between two syncs; a SELECT gives its first row as text (null if none).
	 */
	public synchronized Vector execute(String sql, Object... params) throws SQLException {
		Vector binds = new Vector(java.util.Arrays.asList(params));
		if (sql.trim().toUpperCase().startsWith("SELECT"))
			return queryRow(sql, binds);
		update(sql, binds);
		return null;
	}

	/** Starts the server alone: args[0] the port (default 8080), args[1] the data folder. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		BackendServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
		System.out.println(s.getBaseUrl());
	}

	void openDatabase() throws Exception {
		// the driver itself, not DriverManager: a test sandbox's class loader may not see the driver
		// that another sandbox registered
		_db = new org.h2.Driver().connect("jdbc:h2:mem:", new java.util.Properties());
		Statement st = _db.createStatement();
		st.execute("CREATE SEQUENCE sync_version");
		st.execute("CREATE TABLE app_user (id INT PRIMARY KEY, login VARCHAR(100) NOT NULL, password VARCHAR(100) NOT NULL, "
				+ "name VARCHAR(200), home_layout INT)");
		st.execute("CREATE TABLE mobile_device (device_id VARCHAR(200) PRIMARY KEY, user_id INT, last_seen TIMESTAMP)");
		// rows deleted from synced tables, so a sync can tell the app to delete them
		st.execute("CREATE TABLE deleted_object (object_type INT NOT NULL, instance_id INT NOT NULL, "
				+ "version BIGINT DEFAULT NEXT VALUE FOR sync_version)");
		// uploaded rows of object types without a forwardsync file
		st.execute("CREATE TABLE uploaded_row (id BIGINT AUTO_INCREMENT PRIMARY KEY, object_type INT, data CLOB, "
				+ "received_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
		st.execute("CREATE ALIAS SEARCH_MATCH FOR \"" + BackendServer.class.getName() + ".searchMatch\"");
		st.close();

		String[] lines = readText(new File(_dataDir, "users.txt")).split("\r?\n");
		PreparedStatement ps = _db.prepareStatement("INSERT INTO app_user (id, login, password, name, home_layout) VALUES (?, ?, ?, ?, ?)");
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			ps.setInt(1, Integer.parseInt(f[0].trim()));
			ps.setString(2, f[1].trim());
			ps.setString(3, f[2].trim());
			ps.setString(4, f[3].trim());
			ps.setInt(5, Integer.parseInt(f[4].trim()));
			ps.executeUpdate();
		}
		ps.close();

		// data.sql first, then data-<part>.sql in name order
		String[] parts = _dataDir.list();
		java.util.Arrays.sort(parts);
		// "data-" sorts before "data.sql": move data.sql to the front
		for (int i = parts.length - 1; i > 0; i--)
			if (parts[i].equals("data.sql")) {
				parts[i] = parts[i - 1];
				parts[i - 1] = "data.sql";
			}
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].startsWith("data") || !parts[i].endsWith(".sql"))
				continue;
			Reader r = new InputStreamReader(new FileInputStream(new File(_dataDir, parts[i])), "UTF-8");
			RunScript.execute(_db, r);
			r.close();
		}
	}

	// ---- HTTP

	public void handle(HttpExchange ex) {
		try {
			try {
				if ("GET".equals(ex.getRequestMethod()))
					serveFile(ex);
				else
					serveCall(ex);
			} catch (FileNotFoundException e) {
				reply(ex, 404, "text/plain", ("Not found: " + e.getMessage()).getBytes("UTF-8"));
			} catch (Exception e) {
				reply(ex, 500, "text/plain", e.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	void serveCall(HttpExchange ex) throws Exception {
		// the charset of the body, ISO-8859-1 when the content type names none
		String charset = "ISO-8859-1";
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.toLowerCase().indexOf("charset=") != -1)
			charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
		String body = new String(readAll(ex.getRequestBody()), charset).trim();
		JSONObject params = body.length() > 0 ? new JSONObject(body) : new JSONObject();

		// the method is the last two parts of the path: <service>.asmx/<method>
		String[] parts = ex.getRequestURI().getPath().split("/");
		if (parts.length < 2)
			throw new FileNotFoundException(ex.getRequestURI().getPath());
		String method = parts[parts.length - 2] + "/" + parts[parts.length - 1];

		JSONObject result = new JSONObject();
		result.put("d", call(method, params));
		reply(ex, 200, "application/json; charset=utf-8", asciiJson(result.toString()).getBytes("US-ASCII"));
	}

	/** GET of a picture under images/ or a page or document under pages/. */
	void serveFile(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (!(path.startsWith("/images/") || path.startsWith("/pages/")) || path.indexOf("..") != -1)
			throw new FileNotFoundException(path);
		File f = new File(_dataDir, path.substring(1));
		if (!f.isFile())
			throw new FileNotFoundException(path);
		String name = f.getName().toLowerCase();
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
				: name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".pdf") ? "application/pdf" : "image/jpeg";
		InputStream in = new FileInputStream(f);
		byte[] data = readAll(in);
		in.close();
		reply(ex, 200, type, data);
	}

	static void reply(HttpExchange ex, int status, String contentType, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Non-ASCII characters as \\uXXXX escapes (they occur only inside JSON strings). */
	static String asciiJson(String json) {
		StringBuffer sb = new StringBuffer(json.length());
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 128)
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", Integer.valueOf(c)));
		}
		return sb.toString();
	}

	// ---- web methods

	/**
	 * Runs a web method; a method that is neither a known one nor an action file is not found.
	 * One call at a time uses the database.
	 */
	synchronized Object call(String method, JSONObject p) throws Exception {
		if (method.equals("MetaManager.asmx/GetLayoutAndComposites2"))
			return getLayouts(p.optString("LayoutIds"));
		if (method.equals("Reader.asmx/Login"))
			return login(p.getJSONObject("instanceData"));
		if (method.equals("Reader.asmx/ChangePassword"))
			return changePassword(p.getJSONObject("instanceData"));
		if (method.equals("Reader.asmx/RunFilter2"))
			return runFilter(p.getJSONObject("runInfo"));
		if (method.equals("CommunityUser.asmx/GetModifiedObjects"))
			return getModifiedLayouts(p.getJSONObject("instanceData"));
		if (method.equals("CommunityUser.asmx/GetModifiedObjectsInfo"))
			return getModifiedTypes(p.getJSONArray("ot"), p.getJSONArray("ts"));
		if (method.equals("CommunityUser.asmx/GetModifiedObjectsAfterTS"))
			return getChanges(p.getString("ot"), p.optString("ts", "0"));
		if (method.equals("CommunityUser.asmx/GetModifiedObjectsWithId"))
			return getObject(p.getString("ot"), p.getString("id"));
		if (method.equals("CommunityUser.asmx/RegisterMobileDevice"))
			return Integer.valueOf(registerDevice(p.optString("deviceId", "")));
		if (method.equals("CommunityAdmin.asmx/ForwardSync"))
			return forwardSync(p.getJSONObject("instanceData"));
		// a form's create, update and delete: actions/Service/<method>/<object type>.sql
		if (method.equals("Service.asmx/CreateInstance") || method.equals("Service.asmx/UpdateInstance"))
			return runAction(method + "/" + p.getJSONObject("instanceData").optInt("ObjectType"), p);
		if (method.equals("Service.asmx/DeleteInstance"))
			return Integer.valueOf(runAction(method + "/" + p.get("objectType"), p).getInt("Error"));
		return runAction(method, p);
	}

	/** The layouts of a comma list of ids. */
	JSONArray getLayouts(String ids) throws Exception {
		JSONArray list = new JSONArray();
		String[] id = ids.split(",");
		for (int i = 0; i < id.length; i++) {
			JSONObject layout = readLayout(id[i].trim());
			if (layout == null)
				throw new FileNotFoundException("layout " + id[i]);
			list.put(layout);
		}
		return list;
	}

	/** A layout file, its version (Layout.modifiedAt) being the file's time; null if none. */
	JSONObject readLayout(String id) throws Exception {
		File f = new File(_dataDir, "layouts/" + id + ".json");
		if (!f.isFile())
			return null;
		JSONObject layout = new JSONObject(readText(f));
		layout.getJSONObject("Layout").put("modifiedAt", "/Date(" + f.lastModified() + ")/");
		return layout;
	}

	/**
	 * The layout-version check: of the layouts the app holds (records of object type, id, version),
	 * those whose version changed.
	 */
	JSONArray getModifiedLayouts(JSONObject instanceData) throws Exception {
		JSONArray changed = new JSONArray();
		JSONArray recs = instanceData.optJSONArray("RecordList");
		for (int i = 0; recs != null && i < recs.length(); i++) {
			HashMap v = valuesById(recs.getJSONObject(i));
			if (!"17".equals(v.get("1200007203")))
				continue;
			JSONObject layout = readLayout((String)v.get("1200007207"));
			if (layout != null && !layout.getJSONObject("Layout").getString("modifiedAt").equals(v.get("1200007205")))
				changed.put(layout);
		}
		return changed;
	}

	/** Log-in with the values of the login scheme's fields (user name, password, device). */
	JSONObject login(JSONObject instanceData) throws Exception {
		HashMap usage = loginScheme(instanceData.optInt("InstanceId"));
		String user = null, password = null, device = null;
		JSONArray list = instanceData.optJSONArray("DataList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject pd = list.getJSONObject(i);
			Integer u = (Integer)usage.get(Integer.valueOf(pd.optInt("Id")));
			String value = pd.isNull("Value") ? null : pd.getString("Value");
			if (u == null)
				continue;
			if (u.intValue() == 1)
				user = value;
			else if (u.intValue() == 2 || u.intValue() == 4)
				password = value;
			else if (u.intValue() == 5 && pd.optInt("Id") == 2300306)
				device = value;
		}
		Vector row = queryRow("SELECT id, home_layout FROM app_user WHERE LOWER(login) = LOWER(?) AND password = ?", list(user, password));
		if (row == null)
			return authResult(1, "Invalid user name or password.", null, 0, 0);
		int userId = Integer.parseInt((String)row.elementAt(0));
		if (device != null && device.length() > 0)
			update("MERGE INTO mobile_device (device_id, user_id, last_seen) KEY (device_id) VALUES (?, ?, CURRENT_TIMESTAMP)",
					list(device, Integer.valueOf(userId)));
		return authResult(0, "", UUID.randomUUID().toString(), userId, Integer.parseInt((String)row.elementAt(1)));
	}

	/** Change password: user name and old password, new password (Id -1) and its retype (Id -2). */
	JSONObject changePassword(JSONObject instanceData) throws Exception {
		HashMap usage = loginScheme(instanceData.optInt("InstanceId"));
		String user = null, oldPassword = null, newPassword = null, retype = null;
		JSONArray list = instanceData.optJSONArray("DataList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject pd = list.getJSONObject(i);
			int id = pd.optInt("Id");
			String value = pd.isNull("Value") ? "" : pd.getString("Value");
			Integer u = (Integer)usage.get(Integer.valueOf(id));
			if (id == -1)
				newPassword = value;
			else if (id == -2)
				retype = value;
			else if (u != null && u.intValue() == 1)
				user = value;
			else if (u != null && (u.intValue() == 2 || u.intValue() == 4))
				oldPassword = value;
		}
		Vector row = queryRow("SELECT id FROM app_user WHERE LOWER(login) = LOWER(?) AND password = ?", list(user, oldPassword));
		if (row == null)
			return authResult(1, "The old password is not correct.", null, 0, 0);
		if (newPassword == null || newPassword.length() == 0)
			return authResult(2, "Please enter a new password.", null, 0, 0);
		if (!newPassword.equals(retype))
			return authResult(3, "Passwords do not match", null, 0, 0);
		int userId = Integer.parseInt((String)row.elementAt(0));
		update("UPDATE app_user SET password = ? WHERE id = ?", list(newPassword, Integer.valueOf(userId)));
		return authResult(0, "", null, userId, 0);
	}

	static JSONObject authResult(int code, String msg, String token, int userId, int nextLayoutId) throws JSONException {
		JSONObject r = new JSONObject();
		r.put("ErrorCode", code);
		r.put("ErrorMsg", msg);
		if (token != null)
			r.put("Token", token);
		r.put("UserId", userId);
		r.put("NextLayoutId", nextLayoutId);
		return r;
	}

	/**
	 * Property id -> usage (1 user name, 2/4 password, 5 hidden) of a login scheme, read from the
	 * group of a layout composite whose data source is that scheme.
	 */
	HashMap loginScheme(int schemeId) throws Exception {
		HashMap usage = new HashMap();
		File[] files = new File(_dataDir, "layouts").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			JSONArray comps = new JSONObject(readText(files[i])).optJSONArray("Composites");
			for (int c = 0; comps != null && c < comps.length(); c++) {
				JSONObject comp = comps.getJSONObject(c);
				JSONObject meta = comp.optJSONObject("Meta");
				if (comp.getJSONObject("Composite").optInt("DataSource") != schemeId || meta == null
						|| meta.optJSONArray("LoginSchemeMapping") == null)
					continue;
				JSONArray map = meta.getJSONArray("LoginSchemeMapping");
				for (int m = 0; m < map.length(); m++)
					usage.put(Integer.valueOf(map.getJSONObject(m).getInt("PropertyId")),
							Integer.valueOf(map.getJSONObject(m).getInt("PropUsageType")));
				return usage;
			}
		}
		return usage;
	}

	/**
	 * Runs a filter's query with its condition values (@p<ordinal>), sorted by the sort columns
	 * (property -1 = the first field) and cut to the page asked for, plus one row that tells the
	 * app another page exists.
	 */
	JSONObject runFilter(JSONObject runInfo) throws Exception {
		String sql = readSql("filters/" + runInfo.getInt("FilterId") + ".sql");
		HashMap values = new HashMap();
		JSONArray conds = runInfo.optJSONArray("ConditionValues");
		for (int i = 0; conds != null && i < conds.length(); i++) {
			JSONObject c = conds.getJSONObject(i);
			values.put("p" + c.getInt("Ordinal"), c.isNull("Value") ? null : c.getString("Value"));
		}
		Vector binds = new Vector();
		String q = bind(sql, values, binds);

		JSONArray sort = runInfo.optJSONArray("SortColumns");
		if (sort != null && sort.length() > 0) {
			Vector labels = columnLabels(q, binds);
			ArrayList cols = new ArrayList();
			for (int i = 0; i < sort.length(); i++)
				cols.add(sort.getJSONObject(i));
			Collections.sort(cols, new Comparator() {
				public int compare(Object a, Object b) {
					return ((JSONObject)a).optInt("Order") - ((JSONObject)b).optInt("Order");
				}
			});
			StringBuffer order = new StringBuffer();
			for (int i = 0; i < cols.size(); i++) {
				JSONObject s = (JSONObject)cols.get(i);
				int pos = 2;
				if (s.optInt("PropertyId") != -1) {
					String label = Integer.toString(s.optInt("PropertyId"));
					if (!s.isNull("PropertyPath") && s.optString("PropertyPath").length() > 0)
						label = label + "." + s.optString("PropertyPath");
					pos = labels.indexOf(label) + 1;
					if (pos == 0)
						throw new IllegalArgumentException("No column for sort property " + label);
				}
				order.append(i > 0 ? ", " : "").append(pos).append(s.optInt("Direction") == 1 ? " DESC" : " ASC");
			}
			q = "SELECT * FROM (" + q + ") F ORDER BY " + order;
		}
		JSONObject page = runInfo.optJSONObject("PageInfo");
		if (page != null && page.optInt("PageSize") > 0) {
			int size = page.optInt("PageSize");
			q = q + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
			binds.addElement(Integer.valueOf((Math.max(page.optInt("PageNumber"), 1) - 1) * size));
			binds.addElement(Integer.valueOf(size + 1));
		}
		JSONArray rows = new JSONArray();
		PreparedStatement ps = prepare(q, binds);
		ResultSet rs = ps.executeQuery();
		while (rs.next())
			rows.put(record(rs, 1, 2));
		ps.close();
		JSONObject result = new JSONObject();
		result.put("RecordList", rows);
		return result;
	}

	// ---- sync

	/**
	 * One page of the changes of an object type after version ts: [version and type, changed
	 * rows, deleted rows]; an empty list when nothing changed after ts.
	 */
	JSONArray getChanges(String ot, String ts) throws Exception {
		String sql = readSqlOrNull("sync/" + ot + ".sql");
		if (sql == null)
			return new JSONArray();
		long since = parseVersion(ts);
		Vector binds = new Vector();
		String q = "SELECT * FROM (" + bind(sql, new HashMap(), binds) + ") S WHERE S.VERSION > ? ORDER BY S.VERSION FETCH FIRST ? ROWS ONLY";
		binds.addElement(Long.valueOf(since));
		binds.addElement(Integer.valueOf(SYNC_PAGE_SIZE));
		Vector rowVersions = new Vector(), rows = new Vector();
		PreparedStatement ps = prepare(q, binds);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			rowVersions.addElement(Long.valueOf(rs.getLong(1)));
			rows.addElement(record(rs, 2, 2));
		}
		ps.close();

		Vector delVersions = new Vector(), dels = new Vector();
		ps = prepare("SELECT instance_id, version FROM deleted_object WHERE object_type = ? AND version > ? ORDER BY version FETCH FIRST ? ROWS ONLY",
				list(Integer.valueOf(ot), Long.valueOf(since), Integer.valueOf(SYNC_PAGE_SIZE)));
		rs = ps.executeQuery();
		while (rs.next()) {
			delVersions.addElement(Long.valueOf(rs.getLong(2)));
			JSONObject d = new JSONObject();
			d.put("InstanceId", rs.getInt(1));
			d.put("DataList", new JSONArray().put(propertyData(-1, null, ot)).put(propertyData(-1, null, rs.getString(1))));
			dels.addElement(d);
		}
		ps.close();
		if (rows.size() == 0 && dels.size() == 0)
			return new JSONArray();

		// the page ends at the SYNC_PAGE_SIZE-th change, counting changed and deleted rows together
		Vector all = new Vector(rowVersions);
		all.addAll(delVersions);
		Collections.sort(all);
		long upTo = ((Long)all.elementAt(Math.min(all.size(), SYNC_PAGE_SIZE) - 1)).longValue();
		JSONArray changed = new JSONArray(), deleted = new JSONArray();
		for (int i = 0; i < rows.size(); i++)
			if (((Long)rowVersions.elementAt(i)).longValue() <= upTo)
				changed.put(rows.elementAt(i));
		for (int i = 0; i < dels.size(); i++)
			if (((Long)delVersions.elementAt(i)).longValue() <= upTo)
				deleted.put(dels.elementAt(i));

		// records nested in each changed row (sync/<ot>.records.sql; @id its instance id, @base the base URL)
		String nested = readSqlOrNull("sync/" + ot + ".records.sql");
		for (int i = 0; nested != null && i < changed.length(); i++) {
			HashMap v = new HashMap();
			v.put("id", Integer.valueOf(changed.getJSONObject(i).getInt("InstanceId")));
			v.put("base", getBaseUrl());
			Vector nb = new Vector();
			ps = prepare(bind(nested, v, nb), nb);
			rs = ps.executeQuery();
			JSONArray recs = new JSONArray();
			while (rs.next())
				recs.put(record(rs, 0, 1));
			ps.close();
			changed.getJSONObject(i).put("RecordList", recs);
		}
		JSONArray reply = new JSONArray().put(versionPart(Long.toString(upTo), ot)).put(recordSet(changed)).put(recordSet(deleted));
		// the type's counters (sync/<ot>.counters.sql: one row of values) as a fourth part
		String counters = readSqlOrNull("sync/" + ot + ".counters.sql");
		if (counters != null) {
			Vector cb = new Vector();
			ps = prepare(bind(counters, new HashMap(), cb), cb);
			rs = ps.executeQuery();
			if (rs.next())
				reply.put(recordSet(new JSONArray().put(record(rs, 0, 1))));
			ps.close();
		}
		return reply;
	}

	/** The object types (of ot, with the versions the app holds in ts) that changed since. */
	JSONArray getModifiedTypes(JSONArray ot, JSONArray ts) throws Exception {
		JSONArray changed = new JSONArray();
		for (int i = 0; i < ot.length(); i++) {
			if (getChanges(ot.get(i).toString(), ts.isNull(i) ? "0" : ts.get(i).toString()).length() >= 2)
				changed.put(Integer.parseInt(ot.get(i).toString()));
		}
		return changed;
	}

	/** One object of a type by its instance id: [version and type, its row]. */
	JSONArray getObject(String ot, String id) throws Exception {
		String sql = readSqlOrNull("sync/" + ot + ".sql");
		if (sql == null)
			return new JSONArray();
		Vector binds = new Vector();
		String q = bind(sql, new HashMap(), binds);
		String idColumn = (String)columnLabels(q, binds).elementAt(1);
		q = "SELECT * FROM (" + q + ") S WHERE S.\"" + idColumn + "\" = ?";
		binds.addElement(id);
		JSONArray rows = new JSONArray();
		long version = 0;
		PreparedStatement ps = prepare(q, binds);
		ResultSet rs = ps.executeQuery();
		while (rs.next()) {
			version = Math.max(version, rs.getLong(1));
			rows.put(record(rs, 2, 2));
		}
		ps.close();
		return new JSONArray().put(versionPart(Long.toString(version), ot)).put(recordSet(rows));
	}

	static JSONObject versionPart(String version, String ot) throws JSONException {
		JSONObject rec = new JSONObject();
		rec.put("DataList", new JSONArray().put(propertyData(-1, null, version)).put(propertyData(-1, null, ot)));
		return recordSet(new JSONArray().put(rec));
	}

	static long parseVersion(String ts) {
		try {
			return Long.parseLong(ts.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Records the device; returns the user who last logged in on it (0 = none). */
	int registerDevice(String deviceId) throws Exception {
		if (deviceId.length() == 0)
			return 0;
		update("MERGE INTO mobile_device (device_id, last_seen) KEY (device_id) VALUES (?, CURRENT_TIMESTAMP)", list(deviceId));
		Vector row = queryRow("SELECT user_id FROM mobile_device WHERE device_id = ?", list(deviceId));
		return row.elementAt(0) == null ? 0 : Integer.parseInt((String)row.elementAt(0));
	}

	/**
	 * Stores the uploaded rows, grouped by object type (each row a list of column name and value).
	 * A type with a forwardsync file runs its statements for each row, with @<column> bound to
	 * the row's values; the row its SELECT returns goes back to the app for that row. Rows of
	 * other types are kept in UPLOADED_ROW.
	 */
	JSONObject forwardSync(JSONObject instanceData) throws Exception {
		JSONArray replyGroups = new JSONArray();
		JSONArray groups = instanceData.optJSONArray("RecordList");
		for (int g = 0; groups != null && g < groups.length(); g++) {
			JSONObject group = groups.getJSONObject(g);
			int ot = group.optInt("ObjectType");
			String sql = readSqlOrNull("forwardsync/" + ot + ".sql");
			JSONArray rows = group.optJSONArray("RecordList");
			JSONArray replyRows = new JSONArray();
			for (int r = 0; rows != null && r < rows.length(); r++) {
				JSONObject row = rows.getJSONObject(r);
				if (sql == null) {
					update("INSERT INTO uploaded_row (object_type, data) VALUES (?, ?)", list(Integer.valueOf(ot), row.toString()));
					continue;
				}
				HashMap values = new HashMap();
				JSONArray dl = row.optJSONArray("DataList");
				for (int i = 0; dl != null && i < dl.length(); i++) {
					JSONObject pd = dl.getJSONObject(i);
					values.put(pd.optString("Path").toLowerCase(), pd.isNull("Value") ? null : pd.getString("Value"));
				}
				JSONObject replyRow = runStatements(sql, values);
				if (replyRow != null)
					replyRows.put(replyRow);
			}
			if (replyRows.length() > 0) {
				JSONObject replyGroup = recordSet(replyRows);
				replyGroup.put("ObjectType", ot);
				replyGroups.put(replyGroup);
			}
		}
		return recordSet(replyGroups);
	}

	/**
	 * An action web service <service>.asmx/<method> from actions/<service>/<method>.sql, run for
	 * the instance it names (instanceId), each of instanceIds, or the record instanceData: @id is
	 * the instance id, @v<property id> a value of the record. The row a SELECT returns gives the
	 * reply's message (column 1) and event data (column 2).
	 */
	JSONObject runAction(String method, JSONObject p) throws Exception {
		String service = method.substring(0, method.indexOf('/'));
		if (service.endsWith(".asmx"))
			service = service.substring(0, service.length() - 5);
		String sql = readSql("actions/" + service + "/" + method.substring(method.indexOf('/') + 1) + ".sql");

		Vector ids = new Vector();
		HashMap values = new HashMap();
		if (p.has("instanceIds")) {
			JSONArray a = p.getJSONArray("instanceIds");
			for (int i = 0; i < a.length(); i++)
				ids.addElement(a.get(i).toString());
		}
		else if (p.has("instanceId"))
			ids.addElement(p.get("instanceId").toString());
		else {
			JSONObject inst = p.getJSONObject("instanceData");
			ids.addElement(Integer.toString(inst.optInt("InstanceId")));
			JSONArray dl = inst.optJSONArray("DataList");
			for (int i = 0; dl != null && i < dl.length(); i++) {
				JSONObject pd = dl.getJSONObject(i);
				values.put("v" + pd.optInt("Id"), pd.isNull("Value") ? null : pd.getString("Value"));
			}
		}
		JSONObject result = new JSONObject();
		result.put("Error", 0);
		result.put("Msg", "");
		result.put("EventData", "");
		try {
			for (int i = 0; i < ids.size(); i++) {
				values.put("id", ids.elementAt(i));
				JSONObject row = runStatements(sql, values);
				if (row != null && FIELD_ERROR.equalsIgnoreCase(row.getJSONArray("DataList").getJSONObject(0).optString("Path"))) {
					// a field error: column 1 its code (e.g. -1002), column 2 the field's name
					JSONArray dl = row.getJSONArray("DataList");
					JSONObject pe = new JSONObject().put("Error", dl.getJSONObject(0).getInt("Value")).put("Name", dl.getJSONObject(1).optString("Value"));
					result.put("Error", -1);
					result.put("PropError", new JSONArray().put(pe));
					break;
				}
				if (row != null) {
					JSONArray dl = row.getJSONArray("DataList");
					result.put("Msg", dl.getJSONObject(0).optString("Value"));
					if (dl.length() > 1)
						result.put("EventData", dl.getJSONObject(1).optString("Value"));
				}
			}
		} catch (SQLException e) {
			result.put("Error", -1);
			result.put("Msg", e.getMessage());
		}
		return result;
	}

	/** The label of a SELECT's first column whose row is a field error. */
	static final String FIELD_ERROR = "FieldError";

	/**
	 * Runs the statements of a file (split at ";" line ends); returns the row of the last SELECT,
	 * or at once a row whose first column is labelled FieldError.
	 */
	JSONObject runStatements(String sql, HashMap values) throws Exception {
		String[] stmts = stripComments(sql).split(";\\s*(\r?\n|$)");
		JSONObject row = null;
		for (int i = 0; i < stmts.length; i++) {
			if (stmts[i].trim().length() == 0)
				continue;
			Vector binds = new Vector();
			PreparedStatement ps = prepare(bind(stmts[i], values, binds), binds);
			if (ps.execute()) {
				ResultSet rs = ps.getResultSet();
				row = rs.next() ? record(rs, 0, 1) : null;
				// a field error ends the run: the statements after it are not run
				if (row != null && FIELD_ERROR.equalsIgnoreCase(row.getJSONArray("DataList").getJSONObject(0).optString("Path"))) {
					ps.close();
					return row;
				}
			}
			ps.close();
		}
		return row;
	}

	// ---- SQL helpers

	static final Pattern PLACEHOLDER = Pattern.compile("@(\\w+)");

	/**
	 * Replaces each @name by "?" and adds its value (from values; @p<n> and @v<n> not there are null) to
	 * binds, in order. Comment lines are dropped.
	 */
	static String bind(String sql, HashMap values, Vector binds) {
		Matcher m = PLACEHOLDER.matcher(stripComments(sql));
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			String name = m.group(1).toLowerCase();
			if (!values.containsKey(name) && !name.matches("[pv]\\d+"))
				throw new IllegalArgumentException("No value for @" + m.group(1));
			binds.addElement(values.get(name));
			m.appendReplacement(out, "?");
		}
		m.appendTail(out);
		return out.toString();
	}

	/** The SQL without its comment lines (those starting with --). */
	static String stripComments(String sql) {
		StringBuffer out = new StringBuffer();
		String[] lines = sql.split("\r?\n");
		for (int i = 0; i < lines.length; i++)
			if (!lines[i].trim().startsWith("--"))
				out.append(lines[i]).append('\n');
		return out.toString().trim();
	}

	PreparedStatement prepare(String sql, Vector binds) throws SQLException {
		PreparedStatement ps = _db.prepareStatement(sql);
		for (int i = 0; i < binds.size(); i++)
			ps.setObject(i + 1, binds.elementAt(i));
		return ps;
	}

	Vector columnLabels(String sql, Vector binds) throws SQLException {
		PreparedStatement ps = prepare(sql, binds);
		ResultSetMetaData md = ps.getMetaData();
		Vector labels = new Vector();
		for (int i = 1; i <= md.getColumnCount(); i++)
			labels.addElement(md.getColumnLabel(i));
		ps.close();
		return labels;
	}

	/** The first row as strings, null if none. */
	Vector queryRow(String sql, Vector binds) throws SQLException {
		PreparedStatement ps = prepare(sql, binds);
		ResultSet rs = ps.executeQuery();
		Vector row = null;
		if (rs.next()) {
			row = new Vector();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row.addElement(rs.getString(i));
		}
		ps.close();
		return row;
	}

	void update(String sql, Vector binds) throws SQLException {
		PreparedStatement ps = prepare(sql, binds);
		ps.executeUpdate();
		ps.close();
	}

	static Vector list(Object a) {
		Vector v = new Vector();
		v.addElement(a);
		return v;
	}

	static Vector list(Object a, Object b) {
		Vector v = list(a);
		v.addElement(b);
		return v;
	}

	static Vector list(Object a, Object b, Object c) {
		Vector v = list(a, b);
		v.addElement(c);
		return v;
	}

	/**
	 * A row as a record: InstanceId from column idColumn (0 = none), DataList the columns from
	 * firstValue on. A column labelled with a property id ("1006201" or "1006201.Path") gives
	 * that Id; another label gives Id -1 with the label as Path. Dates and times are JSON dates.
	 */
	static JSONObject record(ResultSet rs, int idColumn, int firstValue) throws Exception {
		ResultSetMetaData md = rs.getMetaData();
		JSONObject rec = new JSONObject();
		if (idColumn > 0)
			rec.put("InstanceId", rs.getInt(idColumn));
		JSONArray list = new JSONArray();
		for (int i = firstValue; i <= md.getColumnCount(); i++) {
			String label = md.getColumnLabel(i);
			Matcher m = Pattern.compile("(-?\\d+)(\\.(.*))?").matcher(label);
			if (m.matches())
				list.put(propertyData(Integer.parseInt(m.group(1)), m.group(3), text(rs, i, md.getColumnType(i))));
			else
				list.put(propertyData(-1, label, text(rs, i, md.getColumnType(i))));
		}
		rec.put("DataList", list);
		return rec;
	}

	/** A value as text; dates, times and timestamps (taken as UTC) as "/Date(<ms>)/". */
	static String text(ResultSet rs, int i, int type) throws SQLException {
		long ms;
		if (type == Types.TIMESTAMP) {
			LocalDateTime t = rs.getObject(i, LocalDateTime.class);
			if (t == null)
				return null;
			ms = t.toInstant(ZoneOffset.UTC).toEpochMilli();
		}
		else if (type == Types.TIMESTAMP_WITH_TIMEZONE) {
			OffsetDateTime t = rs.getObject(i, OffsetDateTime.class);
			if (t == null)
				return null;
			ms = t.toInstant().toEpochMilli();
		}
		else if (type == Types.DATE) {
			LocalDate d = rs.getObject(i, LocalDate.class);
			if (d == null)
				return null;
			ms = d.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli();
		}
		else if (type == Types.TIME) {
			LocalTime t = rs.getObject(i, LocalTime.class);
			if (t == null)
				return null;
			ms = t.toNanoOfDay() / 1000000L;
		}
		else
			return rs.getString(i);
		return "/Date(" + ms + ")/";
	}

	static JSONObject propertyData(int id, String path, String value) throws JSONException {
		JSONObject pd = new JSONObject();
		pd.put("Id", id);
		if (path != null)
			pd.put("Path", path);
		if (value != null)
			pd.put("Value", value);
		return pd;
	}

	static JSONObject recordSet(JSONArray records) throws JSONException {
		JSONObject set = new JSONObject();
		set.put("RecordList", records);
		return set;
	}

	/** A record's values by property Id (as text). */
	static HashMap valuesById(JSONObject record) throws JSONException {
		HashMap v = new HashMap();
		JSONArray list = record.optJSONArray("DataList");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject pd = list.getJSONObject(i);
			v.put(Integer.toString(pd.optInt("Id")), pd.isNull("Value") ? null : pd.getString("Value"));
		}
		return v;
	}

	// ---- search, called from filter SQL as SEARCH_MATCH(text, phrase)

	/**
	 * Whether text matches the search phrase the app sends: null or empty matches all; the
	 * full-text form ("red*" OR "car*") matches when a word starts with (or, without *, equals)
	 * one of the quoted terms; a phrase with % or _ is a LIKE pattern; else text containing it.
	 * Case is ignored.
	 */
	public static boolean searchMatch(String text, String phrase) {
		if (phrase == null || phrase.trim().length() == 0)
			return true;
		String t = text == null ? "" : text.toLowerCase();
		String ph = phrase.trim().toLowerCase();
		if (ph.indexOf('"') != -1) {
			String[] words = t.split("[^\\p{L}\\p{N}]+");
			Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(ph);
			while (m.find()) {
				String term = m.group(1).trim();
				boolean prefix = term.endsWith("*");
				if (prefix)
					term = term.substring(0, term.length() - 1);
				if (term.indexOf(' ') != -1) {
					if (t.indexOf(term) != -1)
						return true;
					continue;
				}
				for (int i = 0; i < words.length; i++)
					if (prefix ? words[i].startsWith(term) : words[i].equals(term))
						return true;
			}
			return false;
		}
		if (ph.indexOf('%') != -1 || ph.indexOf('_') != -1) {
			StringBuffer re = new StringBuffer();
			for (int i = 0; i < ph.length(); i++) {
				char c = ph.charAt(i);
				if (c == '%')
					re.append(".*");
				else if (c == '_')
					re.append('.');
				else
					re.append(Pattern.quote(String.valueOf(c)));
			}
			return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(t).matches();
		}
		return t.indexOf(ph) != -1;
	}

	// ---- files

	String readSql(String name) throws Exception {
		String sql = readSqlOrNull(name);
		if (sql == null)
			throw new FileNotFoundException(name);
		return sql;
	}

	String readSqlOrNull(String name) throws Exception {
		File f = new File(_dataDir, name);
		return f.isFile() ? readText(f) : null;
	}

	static String readText(File f) throws Exception {
		InputStream in = new FileInputStream(f);
		String s = new String(readAll(in), "UTF-8");
		in.close();
		return s;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
}
