package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Environment;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.VersionMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * The local store seeded from the asset RenvoliaStore.jet: stores, settings and local filters,
 * after the app's start (no backend: its requests fail off the UI thread and are never read).
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	@Before
	public void start() throws Exception {
		AppRun.freshDevice();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ADDApp.getTheApp().setActivity(activity);
		ADDApp.getTheApp().Start();
	}

	@Test
	public void firstStartCopiesTheSeedAndASecondStartKeepsCredentialsLayoutsAndSettings() throws Exception {
		assertTrue(ADDConstants.Path.getDBPath().isFile());
		// the version manager read the seeded sync object types
		assertTrue(Arrays.asList(VersionMgr.getsyncObjectIDs()).containsAll(Arrays.asList(30, 20012, 10062)));

		StoreMgr.CredentialStore.StoreUser("demo");
		StoreMgr.CredentialStore.UpdatePassword("demo123");
		StoreMgr.LayoutStore.Persist(12000584, "{\"Layout\":{\"Id\":12000584}}");
		Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID, "12000700");

		// the next start opens the same database file and does not copy the seed again
		StoreMgr._devStore = new ADDFactory().GetStore();
		assertEquals("demo", StoreMgr.CredentialStore.GetUser());
		assertEquals("demo123", StoreMgr.CredentialStore.GetPassword());
		assertEquals("{\"Layout\":{\"Id\":12000584}}", StoreMgr.LayoutStore.Get(12000584));
		assertEquals("12000700", new ConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID));

		// a first start with the card out fails and leaves no empty database: the next one copies the seed
		ADDConstants.Path.getDBPath().delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		try {
			new ADDFactory().GetStore();
			fail("a store without the card");
		} catch (RuntimeException expected) {
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoreMgr._devStore = new ADDFactory().GetStore();
		assertEquals("180", AppRun.firstRow("SELECT cValue FROM GlobalConfig WHERE cGlobalConfigId = 2043", null));
	}

	@Test
	public void globalConfigReadsItsSeededValues() {
		assertEquals(25, Constants.GlobalConfig.GetMCDefaultPageSize());
		assertEquals("America/Chicago", Constants.GlobalConfig.GetMCiPhoneConfTZ());
		assertEquals("180", Constants.GlobalConfig.GetValue("2043"));
		try {
			// a changed row is read by the next Init; the first one stored the device type (2066)
			Constants.GlobalConfig.SetGlobalConfig(2046, "MCDefaultPageSize", "40");
			Constants.GlobalConfig.Init();
			assertEquals(40, Constants.GlobalConfig.GetMCDefaultPageSize());
			assertEquals(Integer.toString(Constants.Device.ADD), Constants.GlobalConfig.GetValue("2066"));
		}
		finally {
			Constants.GlobalConfig.SetGlobalConfig(2046, "MCDefaultPageSize", "25");
			Constants.GlobalConfig.Init();
		}
	}

	@Test
	public void calendarSyncSettingRunsItsLocalFiltersWithTheUserId() {
		Application.getTheLM().setData(3104, "1001");
		assertEquals(1, ActionRequestLocal.getCalendarSyncEnabled());

		assertEquals("Calendar sync disabled", saveCalendarSync("0"));
		assertEquals(0, ActionRequestLocal.getCalendarSyncEnabled());
		// another user's setting is their own
		Application.getTheLM().setData(3104, "1002");
		assertEquals(1, ActionRequestLocal.getCalendarSyncEnabled());

		Application.getTheLM().setData(3104, "1001");
		assertEquals("Calendar sync enabled", saveCalendarSync("1"));
		assertEquals(1, ActionRequestLocal.getCalendarSyncEnabled());
	}

	// the settings form's "SaveCalendarSyncOptions" action with the flag (property 2300858)
	private static String saveCalendarSync(String flag) {
		DAOInstanceData form = new DAOInstanceData();
		form.DataList = new Vector();
		form.DataList.addElement(new DAOPropertyData(2300858, null, flag));
		ActionRequestLocal action = new ActionRequestLocal("SaveCalendarSyncOptions", "DAOOpResult", new Object[] { form }, null);
		return ((DAOOpResult) action.Run().getRetObject()).Msg;
	}
}
