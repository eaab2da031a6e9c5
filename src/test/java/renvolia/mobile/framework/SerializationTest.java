/*
 * Plain JUnit checks, run without Robolectric, of JSON in the backend's shapes read into DAO
 * records by JSONSerializer.construct or fromJSON. Each record is written back with toJSONString
 * and read again to show that nothing is lost. Utilities' string, date and id helpers are tested
 * alongside.
 */
package renvolia.mobile.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.me.JSONObject;
import org.junit.Test;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.serialization.JSONSerializer;

/** The JSON that the backend sends, read into the records and written back, and the Utilities rules. */
public class SerializationTest {
	/**
	 * One row, InstanceId 7, with a plain cell and a cell carrying Path "Logo" and a value in JSON
	 * date form.
	 */
	static final String ROWS = "{\"RecordList\":[{\"InstanceId\":7,\"DataList\":[{\"Id\":1006201,\"Value\":\"Acme\"},"
			+ "{\"Id\":1006204,\"Path\":\"Logo\",\"Value\":\"/Date(1262304000000)/\"}]}]}";

	@Test
	public void recordSetReadsRowsAndCellsAndWritesBackTheSame() throws Exception {
		// The "DAOIDM" key builds a DAOInstanceData, as the cast shows.
		DAOInstanceData rs = (DAOInstanceData) JSONSerializer.construct(new JSONObject(ROWS), "DAOIDM");
		DAOInstanceData row = rs.RecordList.elementAt(0);
		assertEquals(7, row.InstanceId);
		assertEquals("Acme", row.DataList.elementAt(0).Value);
		// getUId joins Id and Path with a dot.
		assertEquals("1006204.Logo", ((DAOPropertyData) row.DataList.elementAt(1)).getUId());
		DAOInstanceData again = (DAOInstanceData) JSONSerializer.construct(new JSONObject(rs.toJSONString()), "DAOIDM");
		assertEquals("Logo", again.RecordList.elementAt(0).DataList.elementAt(1).Path);
		// Comparing the written strings requires toJSONString to write its keys in a stable order.
		assertEquals(rs.toJSONString(), again.toJSONString());
		assertEquals("Acme", Utilities.getValuefromInstanceData(rs, 0, 0, "x"));
		// With only one row, row index 1 falls back to the default "x".
		assertEquals("x", Utilities.getValuefromInstanceData(rs, 1, 0, "x"));
		// Only the milliseconds between "/Date(" and ")/" are kept.
		assertEquals("1262304000000", Utilities.jsonStringToDateTicks(row.DataList.elementAt(1).Value));
	}

	@Test
	public void loginReplyAndLayoutWithCompositesAndActions() throws Exception {
		DAOAuthResult auth = (DAOAuthResult) JSONSerializer.construct(
				new JSONObject("{\"ErrorCode\":0,\"Token\":\"t1\",\"UserId\":1001,\"NextLayoutId\":12000700}"), "DAOAuthResult");
		assertEquals(1001, auth.UserId);
		assertEquals(12000700, auth.NextLayoutId);
		assertEquals("t1", new JSONObject(auth.toJSONString()).getString("Token"));

		// The Meta object's class follows the composite's CompositeType, as the asserts below
		// show: 4 gives a DAOADTMenu and 1 a DAOADTGroup.
		String json = "{\"Layout\":{\"Id\":5,\"StaticCells\":[{\"Ordinal\":1,\"CompositeType\":4}]},\"Composites\":["
				+ "{\"Composite\":{\"Id\":9,\"CompositeType\":4},\"Meta\":{\"Id\":3}},"
				+ "{\"Composite\":{\"Id\":10,\"CompositeType\":1,\"CompositeActions\":[{\"ActionId\":-2,\"Name\":\"Save\"}]},"
				+ "\"Actions\":[{\"Id\":44,\"Mode\":2}],\"Meta\":{\"Id\":4}}]}";
		DAOADTLayout layout = (DAOADTLayout) new DAOADTLayout().fromJSON(new JSONObject(json));
		assertEquals(4, layout.Layout.StaticCells[0].CompositeType);
		assertTrue(layout.Composites[0].Meta instanceof DAOADTMenu);
		assertTrue(layout.Composites[1].Meta instanceof DAOADTGroup);
		assertEquals("Save", layout.Composites[1].Composite.CompositeActions[0].Name);
		assertEquals(44, layout.Composites[1].Actions[0].Id);
		DAOADTLayout again = (DAOADTLayout) new DAOADTLayout().fromJSON(new JSONObject(layout.toJSONString()));
		// The negative ActionId survives a write and a second read.
		assertEquals(-2, again.Composites[1].Composite.CompositeActions[0].ActionId);
	}

	@Test
	public void utilitiesSplitAndReplaceKeepEmptyParts() {
		// Empty parts are kept: a leading delimiter and two delimiters in a row each yield "".
		assertArrayEquals(new String[] {"", "a", "", "b"}, Utilities.split_Str(",a,,b", ","));
		// The delimiter constant is several characters long, and the string splits on it as a
		// whole.
		assertArrayEquals(new String[] {"DIR", "x", "y"}, Utilities.split_Str("DIR~~x~~y", ConstantString.STR_URL_DELIMETER));
		// "." is taken literally, not as a regex; replaceFirst changes only its first occurrence.
		assertEquals("a-b-c", Utilities.replace("a.b.c", ".", "-"));
		assertEquals("a-b.c", Utilities.replaceFirst("a.b.c", ".", "-"));
		// A value not in date form is returned unchanged, and null stays null.
		assertEquals("plain", Utilities.jsonStringToDateTicks("plain"));
		assertNull(Utilities.jsonStringToDateTicks(null));
		// Two calls in a row must give strictly increasing ids.
		assertTrue(Utilities.getNumericId() < Utilities.getNumericId());
	}
}
