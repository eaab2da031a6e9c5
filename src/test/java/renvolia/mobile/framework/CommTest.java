/*
 * Robolectric tests of requests through CommMgr.executeSynchronous against the backend that
 * run.start() brings up. They cover a paged filter run, a right and a wrong log-in, a log-in and a
 * device registration with the backend stopped, and UTF-8 decoding in
 * ADDUtil.getCommunicationStream against a local HTTP server. The helpers build the request
 * records and return the reply's object.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.AppRun;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOFilterPageInfo;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/** Requests through CommMgr to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommTest {
	AppRun run = new AppRun();

	@After
	public void stop() {
		run.stop();
	}

	/**
	 * Runs the filter with one condition and page size 3, and asserts error code 0.
	 * BackendServer.runFilter fetches PageSize + 1 rows at offset (page - 1) * 3: page 1 gives
	 * rows 1 to 4, and page 2, at offset 3, gives only the fourth.
	 */
	static DAOInstanceData filterPage(int page) {
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = 12001900;
		runInfo.ConditionValues = new Vector();
		runInfo.ConditionValues.addElement(Utilities.prepareCondition(1, "Automation"));
		runInfo.PageInfo = new DAOFilterPageInfo();
		runInfo.PageInfo.PageSize = 3;
		runInfo.PageInfo.PageNumber = page;
		Response resp = CommMgr.executeSynchronous(false, "RUN", "EZREADER_RUN_FILTER", new Object[] {runInfo});
		assertEquals(0, resp.getError().getErrorCode());
		return (DAOInstanceData) resp.getRetObject();
	}

	static Response logIn(String user, String password) {
		DAOInstanceData data = new DAOInstanceData();
		// The backend's login reads InstanceId as the login scheme and takes each DataList Id's
		// usage (user name or password) from that scheme's LoginSchemeMapping in the layout files.
		// These two property ids count only if that mapping names them.
		data.InstanceId = 12000010;
		data.DataList = new Vector();
		data.DataList.addElement(new DAOPropertyData(2300012, null, user));
		data.DataList.addElement(new DAOPropertyData(2300013, null, password));
		return CommMgr.executeSynchronous(false, "LOGIN", "EZREADER_LOGIN", new Object[] {data, "app"});
	}

	@Test
	public void filterWithConditionAndPaging() throws Exception {
		run.start();
		// four exhibitors in Automation: a page of three plus one row telling that more follow, then the last one
		DAOInstanceData first = filterPage(1);
		assertEquals(4, first.RecordList.size());
		assertEquals("Acme Robotics", first.RecordList.elementAt(0).DataList.elementAt(0).Value);
		DAOInstanceData second = filterPage(2);
		assertEquals(1, second.RecordList.size());
		assertEquals("Kestrel Drones", second.RecordList.elementAt(0).DataList.elementAt(0).Value);
	}

	@Test
	public void logInRightAndWrongAndServerDown() throws Exception {
		run.start();
		DAOAuthResult ok = (DAOAuthResult) logIn("demo", "demo123").getRetObject();
		assertEquals(0, ok.ErrorCode);
		assertEquals(1001, ok.UserId);
		// The token is a new random UUID on each log-in, so only its presence is checked.
		assertTrue(ok.Token.length() > 0);
		DAOAuthResult wrong = (DAOAuthResult) logIn("demo", "nope").getRetObject();
		assertTrue(wrong.ErrorCode != 0);
		assertTrue(wrong.ErrorMsg.length() > 0);

		// With the backend stopped, the call returns ERROR_GENERAL and a null object instead of
		// throwing.
		run.backend.stop();
		Response down = logIn("demo", "demo123");
		assertEquals(Error.ERROR_GENERAL, down.getError().getErrorCode());
		assertNull(down.getRetObject());
		// the device's registration fails the same way, and the app goes on
		Application.getTheVM().registerDevice();
		// The test passes only if registration and the 2000 of idling after it throw nothing.
		run.idle(2000);
	}

	@Test
	public void aServerSendingUtf8KeepsEveryCharacterOfItsReply() throws Exception {
		// characters of two and three bytes, over several 256-byte reads
		String text = "{\"d\":\"Z\u00fcrich " + "\u4e2d".repeat(200) + "\"}";
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = text.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			// The content length is the UTF-8 byte count, not the string's length.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			// The handler ignores the request, so the path and the "{}" body only give the call
			// its usual form; the decoded content must equal the original string.
			assertEquals(text, new ADDUtil().getCommunicationStream("http://127.0.0.1:" + server.getAddress().getPort() + "/Reader.asmx/Run", "{}").content);
		} finally {
			server.stop(0);
		}
	}
}
