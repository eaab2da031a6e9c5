-- Seed of the app's local database. The build (src/build/android-prepare.sh) runs this file into
-- a new SQLite file and zips it as the asset RenvoliaStore.jet, which ADDStore copies on the first
-- start. ADDStore's SQLiteOpenHelper has version 1, so user_version must be 0 or 1.
PRAGMA user_version = 1;

-- ---------------------------------------------------------------------------------------------
-- Key/value stores (ADDStore.ADDInnerStore): id = key, data = text, access = last read (ms).
-- ---------------------------------------------------------------------------------------------
CREATE TABLE layoutstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
CREATE TABLE imagestore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
CREATE TABLE credentialstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
-- ads (object type 20012): id = ad id, data = the ad as JSON
CREATE TABLE advtstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
-- "<object type>_0" = data version of a synced type, "17_<layout id>" = layout version
CREATE TABLE versionstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
CREATE TABLE filterresstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);

-- ---------------------------------------------------------------------------------------------
-- Settings (Constants.GlobalConfig; object type 30). Values are text.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE GlobalConfig (cGlobalConfigId INTEGER PRIMARY KEY, cName TEXT, cValue TEXT NOT NULL DEFAULT '');

INSERT INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES
	(2026, 'AnonymousLogin', '2'),
	(2037, 'MCDateFormat', 'EEEE, dd MMMM yyyy'),
	(2038, 'MCTimeFormat', 'HH:mm'),
	(2039, 'MCCopyApptToCal', '1'),
	(2040, 'MCApptReminder', '0'),
	(2041, 'MCApptReminderInterval', '300'),
	(2042, 'MCAutoSync', '1'),
	(2043, 'MCAutoSyncInterval', '180'),
	(2044, 'MCAppointmentsActive', '1'),
	(2045, 'MCTnCMessage', ''),
	(2046, 'MCDefaultPageSize', '25'),
	(2047, 'MCTnCTitle', ''),
	(2048, 'MCTnCUrl', ''),
	(2049, 'MCiPhoneConfTZ', 'America/Chicago'),
	(2060, 'MCAllowOffline', '3'),
	(2061, 'MCSleepModulo', '25'),
	(2062, 'MCSleepInterval', '0'),
	(2063, 'MCOnlineFiltersBB', ''),
	(2064, 'MCOnlineFilters', ''),
	-- badge counts (NotifyMgr): ID, local count SQL (@ctx = user id), devices (1 = Android), count
	(2080, 'MCNotifications', '[{"ID":"MSG","LS":"SELECT IFNULL(SUM(Count),0) FROM ItemCounter WHERE Counter = ''MSG'' AND AttendeeId = @ctx","DV":"1","C":"0"},{"ID":"APS","LS":"SELECT IFNULL(SUM(Count),0) FROM ItemCounter WHERE Counter = ''APS'' AND AttendeeId = @ctx","DV":"1","C":"0"},{"ID":"APD","LS":"SELECT IFNULL(SUM(Count),0) FROM ItemCounter WHERE Counter = ''APD'' AND AttendeeId = @ctx","DV":"1","C":"0"},{"ID":"APC","LS":"SELECT IFNULL(SUM(Count),0) FROM ItemCounter WHERE Counter = ''APC'' AND AttendeeId = @ctx","DV":"1","C":"0"}]'),
	(2081, 'MCAppFooter', ''),
	(2093, 'MCFwdSyncInterval', '180'),
	(2102, 'MCAlternateLink', ''),
	(2119, 'MCTurnOffMenuClickTracking', '0'),
	(2120, 'MCAllowFwdSyncOfMenuClickTracking', '1'),
	(2121, 'MCTrackFilters', ''),
	(2138, 'MCSyncAsSynchronous', '0'),
	(2141, 'MCTrackLayouts', '');
-- 2066 (MCDeviceType) is written by the app on its first start.

-- ---------------------------------------------------------------------------------------------
-- Badge counters the sync writes (VersionMgr: 23007 MSG; 10058 APS, APD, APC).
-- ---------------------------------------------------------------------------------------------
CREATE TABLE ItemCounter (Counter TEXT NOT NULL, Count INTEGER NOT NULL DEFAULT 0, AttendeeId INTEGER NOT NULL DEFAULT 0,
	PRIMARY KEY (Counter, AttendeeId));

-- ---------------------------------------------------------------------------------------------
-- App tables. Synced tables take the server's rows in the column order of their insert statement
-- (MCSyncObject.cInsertSQL), the instance id first. sync_status 1 = changed on the device, to be
-- uploaded by the forward sync; deleted 1 = removed on the device, kept until uploaded.
-- ---------------------------------------------------------------------------------------------
-- exhibitors (10062)
CREATE TABLE exhibitor (id INTEGER PRIMARY KEY, name TEXT, booth TEXT, category TEXT, website TEXT, logo TEXT);
-- attendees (23001)
CREATE TABLE attendee (id INTEGER PRIMARY KEY, registration_id TEXT, first_name TEXT, last_name TEXT, company TEXT,
	title TEXT, email TEXT, phone TEXT, alias TEXT, user_cid TEXT);
-- agenda sessions (conference events, 23003); times as /Date(ms)/
CREATE TABLE conferenceevent (id INTEGER PRIMARY KEY, topic TEXT, description TEXT, start_time TEXT, end_time TEXT,
	location TEXT, track TEXT);
-- papers (confex papers, 12000111)
CREATE TABLE confexpaper (id INTEGER PRIMARY KEY, paper_number TEXT, title TEXT, authors TEXT, start_time TEXT,
	end_time TEXT, location TEXT);
-- abstracts (12000107): the text (4th value) holds [cid] image markers that the sync replaces
CREATE TABLE abstract (id INTEGER PRIMARY KEY, paper_id INTEGER, title TEXT, abstract_text TEXT);
-- abstracts of papers fetched one by one (confex abstracts, 12000116), keyed by the paper id
CREATE TABLE confexabstract (paper_id INTEGER PRIMARY KEY, title TEXT, abstract_text TEXT);
-- ASH schedule (12000129)
CREATE TABLE ashschedule (id INTEGER PRIMARY KEY, paper_id INTEGER, title TEXT, start_time TEXT, end_time TEXT,
	location TEXT, add_to_calendar INTEGER DEFAULT 0);
-- appointments (10058); status 1 requested, 2 accepted, 3 declined, 4 cancelled
CREATE TABLE appointment (id INTEGER PRIMARY KEY, attendee_id INTEGER, other_name TEXT, subject TEXT, location TEXT,
	start_time TEXT, end_time TEXT, status INTEGER, comments TEXT);
-- the user's personal schedule (calendar events, 12000043): one row per scheduled object
-- (event_type 23003 session, 12000111 paper, 10058 appointment, 12000044 general event)
CREATE TABLE calendarevent (id INTEGER PRIMARY KEY, attendee_id INTEGER, event_type INTEGER, event_id INTEGER,
	title TEXT, description TEXT, start_time TEXT, end_time TEXT, location TEXT, notes TEXT,
	deleted INTEGER NOT NULL DEFAULT 0, sync_status INTEGER NOT NULL DEFAULT 0);
-- the user's to-do list (12000099): exhibitors to visit and other items
CREATE TABLE attendeetodo (id INTEGER PRIMARY KEY, seq INTEGER, cid TEXT, attendee_id INTEGER, object_type INTEGER,
	object_id INTEGER, visited INTEGER NOT NULL DEFAULT 0,
	deleted INTEGER NOT NULL DEFAULT 0, sync_status INTEGER NOT NULL DEFAULT 0);
-- messages to the attendee (23007) and to everyone (23006)
CREATE TABLE attendeemessage (id INTEGER PRIMARY KEY, attendee_id INTEGER, sender TEXT, subject TEXT, body TEXT,
	sent_at TEXT, is_read INTEGER DEFAULT 0);
CREATE TABLE conferencemessage (id INTEGER PRIMARY KEY, title TEXT, body TEXT, sent_at TEXT);
-- leads captured by an exhibitor (12000074); cid = the lead's string id
CREATE TABLE lead (id INTEGER PRIMARY KEY, cid TEXT UNIQUE, cNotesId INTEGER, cAttendeeId INTEGER,
	cRegistrationId TEXT, cName TEXT, cCompany TEXT, cTitle TEXT, cEmail TEXT, cPhone TEXT, cNotes TEXT,
	cUserId TEXT, cUserCid TEXT, cOrigin INTEGER NOT NULL DEFAULT 0, cQuestionnaireResponse TEXT,
	cSyncStatus INTEGER NOT NULL DEFAULT 0);
-- polls (Type 6 = the vendor's lead questionnaire; Json = the poll as DAOADTPoll JSON) and answers
CREATE TABLE poll (Id INTEGER PRIMARY KEY, Type INTEGER, Json TEXT);
CREATE TABLE pollresponse (response_id TEXT, question_id INTEGER, option_id INTEGER, answer TEXT);
-- exhibitors the attendee looked up (Constants.VirtualLeadType bits in lead_type)
CREATE TABLE virtuallead (exhibitor_id INTEGER, attendee_id INTEGER, lead_type INTEGER NOT NULL DEFAULT 0,
	sync_status INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (exhibitor_id, attendee_id));
-- "My Contacts"
CREATE TABLE mycontact (id INTEGER PRIMARY KEY, attendee_id INTEGER, contact_id INTEGER,
	deleted INTEGER NOT NULL DEFAULT 0, sync_status INTEGER NOT NULL DEFAULT 0);
-- the user's notes on appointments
CREATE TABLE appointmentnotes (id INTEGER PRIMARY KEY, appointment_id INTEGER, attendee_id INTEGER, notes TEXT,
	sync_status INTEGER NOT NULL DEFAULT 0);
-- per-user settings (calendar_sync: copy the schedule to the device calendar)
CREATE TABLE attendeesettings (attendee_id INTEGER PRIMARY KEY, calendar_sync INTEGER NOT NULL DEFAULT 1);
-- menu-click tracking (12000004), uploaded by the forward sync
CREATE TABLE audit (id INTEGER PRIMARY KEY, action TEXT, detail TEXT, page TEXT, type TEXT, resource TEXT,
	user_id TEXT, created INTEGER, sync_status INTEGER NOT NULL DEFAULT 1);

-- ---------------------------------------------------------------------------------------------
-- Synced object types (VersionMgr). cClientDB 1 = SQLite. On SQLite only cInsertSQL (an upsert)
-- writes; cUpdateSQL must be set all the same. cDeleteSQL binds the instance id. cForwardSyncSQL
-- ('' = nothing to upload) gives the rows sent up; each row the server answers runs the local
-- filter cForwardSyncUpdateFilter with its values.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE MCSyncObject (cObjectType INTEGER NOT NULL, cClientDB INTEGER NOT NULL, cSchemaSQL TEXT,
	cExistenceSQL TEXT, cInsertSQL TEXT NOT NULL, cUpdateSQL TEXT NOT NULL, cDeleteSQL TEXT,
	cForwardSyncSQL TEXT NOT NULL DEFAULT '', cForwardSyncUpdateFilter INTEGER, cRunSchema INTEGER,
	PRIMARY KEY (cObjectType, cClientDB));

INSERT INTO MCSyncObject (cObjectType, cClientDB, cExistenceSQL, cInsertSQL, cUpdateSQL, cDeleteSQL, cForwardSyncSQL, cForwardSyncUpdateFilter) VALUES
	(30, 1, 'SELECT cGlobalConfigId FROM GlobalConfig WHERE cGlobalConfigId = ?',
		'INSERT OR REPLACE INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES (?, ?, ?)',
		'INSERT OR REPLACE INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES (?, ?, ?)',
		'DELETE FROM GlobalConfig WHERE cGlobalConfigId = ?', '', NULL),
	(20012, 1, 'SELECT id FROM advtstore WHERE id = ?',
		'INSERT OR REPLACE INTO advtstore (id, data, access) VALUES (?, ?, ?)',
		'INSERT OR REPLACE INTO advtstore (id, data, access) VALUES (?, ?, ?)',
		'DELETE FROM advtstore WHERE id = ?', '', NULL),
	(12000104, 1, 'SELECT cObjectType FROM MCSyncObjectExt WHERE cObjectType = ?',
		'INSERT OR REPLACE INTO MCSyncObjectExt (cObjectType, cSyncInterval) VALUES (?, ?)',
		'INSERT OR REPLACE INTO MCSyncObjectExt (cObjectType, cSyncInterval) VALUES (?, ?)',
		'DELETE FROM MCSyncObjectExt WHERE cObjectType = ?', '', NULL),
	(10062, 1, 'SELECT id FROM exhibitor WHERE id = ?',
		'INSERT OR REPLACE INTO exhibitor (id, name, booth, category, website, logo) VALUES (?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO exhibitor (id, name, booth, category, website, logo) VALUES (?, ?, ?, ?, ?, ?)',
		'DELETE FROM exhibitor WHERE id = ?', '', NULL),
	(23001, 1, 'SELECT id FROM attendee WHERE id = ?',
		'INSERT OR REPLACE INTO attendee (id, registration_id, first_name, last_name, company, title, email, phone, alias, user_cid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO attendee (id, registration_id, first_name, last_name, company, title, email, phone, alias, user_cid) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM attendee WHERE id = ?', '', NULL),
	(23003, 1, 'SELECT id FROM conferenceevent WHERE id = ?',
		'INSERT OR REPLACE INTO conferenceevent (id, topic, description, start_time, end_time, location, track) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO conferenceevent (id, topic, description, start_time, end_time, location, track) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM conferenceevent WHERE id = ?', '', NULL),
	(12000111, 1, 'SELECT id FROM confexpaper WHERE id = ?',
		'INSERT OR REPLACE INTO confexpaper (id, paper_number, title, authors, start_time, end_time, location) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO confexpaper (id, paper_number, title, authors, start_time, end_time, location) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM confexpaper WHERE id = ?', '', NULL),
	(12000107, 1, 'SELECT id FROM abstract WHERE id = ?',
		'INSERT OR REPLACE INTO abstract (id, paper_id, title, abstract_text) VALUES (?, ?, ?, ?)',
		'INSERT OR REPLACE INTO abstract (id, paper_id, title, abstract_text) VALUES (?, ?, ?, ?)',
		'DELETE FROM abstract WHERE id = ?', '', NULL),
	(12000116, 1, 'SELECT paper_id FROM confexabstract WHERE paper_id = ?',
		'INSERT OR REPLACE INTO confexabstract (paper_id, title, abstract_text) VALUES (?, ?, ?)',
		'INSERT OR REPLACE INTO confexabstract (paper_id, title, abstract_text) VALUES (?, ?, ?)',
		'DELETE FROM confexabstract WHERE paper_id = ?', '', NULL),
	(12000129, 1, 'SELECT id FROM ashschedule WHERE id = ?',
		'INSERT OR REPLACE INTO ashschedule (id, paper_id, title, start_time, end_time, location, add_to_calendar) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO ashschedule (id, paper_id, title, start_time, end_time, location, add_to_calendar) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM ashschedule WHERE id = ?', '', NULL),
	(10058, 1, 'SELECT id FROM appointment WHERE id = ?',
		'INSERT OR REPLACE INTO appointment (id, attendee_id, other_name, subject, location, start_time, end_time, status, comments) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO appointment (id, attendee_id, other_name, subject, location, start_time, end_time, status, comments) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM appointment WHERE id = ?', '', NULL),
	(12000043, 1, 'SELECT id FROM calendarevent WHERE id = ?',
		'INSERT OR REPLACE INTO calendarevent (id, attendee_id, event_type, event_id, title, description, start_time, end_time, location, notes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO calendarevent (id, attendee_id, event_type, event_id, title, description, start_time, end_time, location, notes) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM calendarevent WHERE id = ?',
		'SELECT id, attendee_id, event_type, event_id, notes, deleted FROM calendarevent WHERE sync_status = 1', 12900043),
	(12000099, 1, 'SELECT id FROM attendeetodo WHERE id = ?',
		'INSERT OR REPLACE INTO attendeetodo (id, seq, cid, attendee_id, object_type, object_id, visited) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO attendeetodo (id, seq, cid, attendee_id, object_type, object_id, visited) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM attendeetodo WHERE id = ?',
		'SELECT id, seq, cid, attendee_id, object_type, object_id, visited, deleted FROM attendeetodo WHERE sync_status = 1', 12900099),
	(23007, 1, 'SELECT id FROM attendeemessage WHERE id = ?',
		'INSERT OR REPLACE INTO attendeemessage (id, attendee_id, sender, subject, body, sent_at, is_read) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO attendeemessage (id, attendee_id, sender, subject, body, sent_at, is_read) VALUES (?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM attendeemessage WHERE id = ?', '', NULL),
	(23006, 1, 'SELECT id FROM conferencemessage WHERE id = ?',
		'INSERT OR REPLACE INTO conferencemessage (id, title, body, sent_at) VALUES (?, ?, ?, ?)',
		'INSERT OR REPLACE INTO conferencemessage (id, title, body, sent_at) VALUES (?, ?, ?, ?)',
		'DELETE FROM conferencemessage WHERE id = ?', '', NULL),
	(12000074, 1, 'SELECT id FROM lead WHERE id = ?',
		'INSERT OR REPLACE INTO lead (id, cid, cNotesId, cAttendeeId, cRegistrationId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cUserId, cUserCid, cOrigin, cQuestionnaireResponse) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
		'INSERT OR REPLACE INTO lead (id, cid, cNotesId, cAttendeeId, cRegistrationId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cUserId, cUserCid, cOrigin, cQuestionnaireResponse) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)',
		'DELETE FROM lead WHERE id = ?',
		'SELECT id, cid, cNotesId, cAttendeeId, cRegistrationId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cUserId, cUserCid, cOrigin, cQuestionnaireResponse FROM lead WHERE cSyncStatus = 1', 12900074),
	-- menu-click tracking: upload only (sent when global config 2120 allows it)
	(12000004, 1, 'SELECT id FROM audit WHERE id = ?',
		'INSERT OR REPLACE INTO audit (id, action, detail, page, type, resource, user_id, created, sync_status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0)',
		'INSERT OR REPLACE INTO audit (id, action, detail, page, type, resource, user_id, created, sync_status) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 0)',
		'DELETE FROM audit WHERE id = ?',
		'SELECT id, action, detail, page, type, resource, user_id, created FROM audit WHERE sync_status = 1', 12900004);

-- sync interval in seconds per object type (others use global config 2043)
CREATE TABLE MCSyncObjectExt (cObjectType INTEGER PRIMARY KEY, cSyncInterval INTEGER NOT NULL);

INSERT INTO MCSyncObjectExt (cObjectType, cSyncInterval) VALUES
	(30, 3600), (20012, 3600), (12000104, 86400), (10062, 1800), (23001, 1800), (23003, 1800),
	(12000111, 1800), (12000107, 3600), (12000116, 3600), (12000129, 1800), (10058, 180), (12000043, 300),
	(12000099, 300), (23007, 180), (23006, 600), (12000074, 600), (12000004, 600);

-- ---------------------------------------------------------------------------------------------
-- Local filters (FilterRequestLocal, OfflineHelper): cid = filter id, cLocalSQL = one statement
-- whose values are @pm1, @pm2, ... in the order the caller passes them (a record gives @pm1 =
-- its InstanceId, then its DataList values) and @ctx = the user id; cgroup = the fields (a
-- DAOADTGroup as JSON) onto which the result columns map, in order.
-- ---------------------------------------------------------------------------------------------
CREATE TABLE FilterStore (cid INTEGER PRIMARY KEY, cLocalSQL TEXT NOT NULL, cgroup TEXT NOT NULL);

INSERT INTO FilterStore (cid, cLocalSQL, cgroup) VALUES
-- settings
	(12001664, 'INSERT OR REPLACE INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES (2042, ''MCAutoSync'', ''1'')',
		'{"Id":12001664,"Name":"Enable periodic sync","Fields":[]}'),
	(12001665, 'INSERT OR REPLACE INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES (2042, ''MCAutoSync'', ''0'')',
		'{"Id":12001665,"Name":"Disable periodic sync","Fields":[]}'),
	-- [user id]: no row means on
	(12002645, 'SELECT calendar_sync FROM attendeesettings WHERE attendee_id = @pm1',
		'{"Id":12002645,"Name":"Calendar sync","Fields":[{"Id":2300858,"Path":"calendar_sync","Type":1}]}'),
	(12002646, 'INSERT OR REPLACE INTO attendeesettings (attendee_id, calendar_sync) VALUES (@pm1, 1)',
		'{"Id":12002646,"Name":"Enable calendar sync","Fields":[]}'),
	(12002647, 'INSERT OR REPLACE INTO attendeesettings (attendee_id, calendar_sync) VALUES (@pm1, 0)',
		'{"Id":12002647,"Name":"Disable calendar sync","Fields":[]}'),
-- the personal schedule (calendarevent); a record's InstanceId is the session or paper id
	-- [user id]: every scheduled item, for the device calendar
	(12002259, 'SELECT event_id, event_type, title, description, start_time, end_time, location FROM calendarevent WHERE attendee_id = @pm1 AND deleted = 0',
		'{"Id":12002259,"Name":"Schedule for the device calendar","ObjectType":12000043,"Fields":[{"Id":1200004205,"Path":"event_id","Type":1},{"Id":2300706,"Path":"event_type","Type":1},{"Id":1200004214,"Path":"title","Type":4},{"Id":1200004215,"Path":"description","Type":11},{"Id":1200004202,"Path":"start_time","Type":7},{"Id":1200004203,"Path":"end_time","Type":7},{"Id":1200004236,"Path":"location","Type":4}]}'),
	-- [calendar event id]: the deleted item, for removing it from the device calendar
	(12002622, 'SELECT id, event_type, event_id, title, description, start_time, end_time, location FROM calendarevent WHERE id = @pm1',
		'{"Id":12002622,"Name":"Calendar event details","ObjectType":12000043,"Fields":[{"Id":1200004201,"Path":"id","Type":10,"ObjectType":12000043},{"Id":1200004204,"Path":"event_type","Type":1},{"Id":1200004205,"Path":"event_id","Type":1},{"Id":1200004214,"Path":"title","Type":4},{"Id":1200004215,"Path":"description","Type":11},{"Id":1200004202,"Path":"start_time","Type":7},{"Id":1200004203,"Path":"end_time","Type":7},{"Id":1200004236,"Path":"location","Type":4}]}'),
	(12001909, 'SELECT id FROM calendarevent WHERE event_type = 23003 AND event_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12001909,"Name":"Session in schedule","Fields":[{"Id":1200004201,"Path":"id","Type":1}]}'),
	-- [new id, session id]
	(12001903, 'INSERT INTO calendarevent (id, attendee_id, event_type, event_id, title, description, start_time, end_time, location, deleted, sync_status) VALUES (@pm1, @ctx, 23003, @pm2, (SELECT topic FROM conferenceevent WHERE id = @pm2), (SELECT description FROM conferenceevent WHERE id = @pm2), (SELECT start_time FROM conferenceevent WHERE id = @pm2), (SELECT end_time FROM conferenceevent WHERE id = @pm2), (SELECT location FROM conferenceevent WHERE id = @pm2), 0, 1)',
		'{"Id":12001903,"Name":"Add session to schedule","Fields":[]}'),
	-- [schedule row id]
	(12001910, 'UPDATE calendarevent SET deleted = 0, sync_status = 1 WHERE id = @pm1',
		'{"Id":12001910,"Name":"Restore schedule item","Fields":[]}'),
	(12001908, 'UPDATE calendarevent SET deleted = 1, sync_status = 1 WHERE event_type = 23003 AND event_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12001908,"Name":"Remove session from schedule","Fields":[]}'),
	-- [schedule row id, notes]
	(12002374, 'UPDATE calendarevent SET notes = @pm2, sync_status = 1 WHERE id = @pm1',
		'{"Id":12002374,"Name":"Schedule notes","Fields":[]}'),
	-- papers: [paper id] / [new id, paper id] / [schedule row id] / [paper id]
	(12002147, 'SELECT id FROM calendarevent WHERE event_type = 12000111 AND event_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12002147,"Name":"Paper in schedule","Fields":[{"Id":1200004201,"Path":"id","Type":1}]}'),
	(12002148, 'INSERT INTO calendarevent (id, attendee_id, event_type, event_id, title, description, start_time, end_time, location, deleted, sync_status) VALUES (@pm1, @ctx, 12000111, @pm2, (SELECT title FROM confexpaper WHERE id = @pm2), (SELECT authors FROM confexpaper WHERE id = @pm2), (SELECT start_time FROM confexpaper WHERE id = @pm2), (SELECT end_time FROM confexpaper WHERE id = @pm2), (SELECT location FROM confexpaper WHERE id = @pm2), 0, 1)',
		'{"Id":12002148,"Name":"Add paper to schedule","Fields":[]}'),
	(12002149, 'UPDATE calendarevent SET deleted = 0, sync_status = 1 WHERE id = @pm1',
		'{"Id":12002149,"Name":"Restore paper in schedule","Fields":[]}'),
	(12002150, 'UPDATE calendarevent SET deleted = 1, sync_status = 1 WHERE event_type = 12000111 AND event_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12002150,"Name":"Remove paper from schedule","Fields":[]}'),
	-- [paper id]: the paper, for the device calendar
	(12002620, 'SELECT id, paper_number, title, authors, start_time, end_time, location FROM confexpaper WHERE id = @pm1',
		'{"Id":12002620,"Name":"Paper details","ObjectType":12000111,"Fields":[{"Id":1200011001,"Path":"id","Type":10,"ObjectType":12000111},{"Id":1200011002,"Path":"paper_number","Type":4},{"Id":1200011006,"Path":"title","Type":4},{"Id":1200011009,"Path":"authors","Type":4},{"Id":1200011032,"Path":"start_time","Type":7},{"Id":1200011033,"Path":"end_time","Type":7},{"Id":1200011017,"Path":"location","Type":4}]}'),
	-- [ASH schedule id]: the deleted item, for removing it from the device calendar
	(12002637, 'SELECT id, paper_id, title, start_time, end_time, location, add_to_calendar FROM ashschedule WHERE id = @pm1',
		'{"Id":12002637,"Name":"ASH schedule details","ObjectType":12000129,"Fields":[{"Id":1200012801,"Path":"id","Type":10,"ObjectType":12000129},{"Id":1200012804,"Path":"paper_id","Type":1},{"Id":1200012807,"Path":"title","Type":4},{"Id":1200012808,"Path":"start_time","Type":7},{"Id":1200012809,"Path":"end_time","Type":7},{"Id":1200012810,"Path":"location","Type":4},{"Id":1200012811,"Path":"add_to_calendar","Type":1}]}'),
-- the to-do list (attendeetodo): exhibitors by a record whose InstanceId is the exhibitor id
	(12001914, 'SELECT id FROM attendeetodo WHERE object_type = 10062 AND object_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12001914,"Name":"Exhibitor in to-do list","Fields":[{"Id":1200009901,"Path":"id","Type":1}]}'),
	-- [new id, exhibitor id]
	(12001912, 'INSERT INTO attendeetodo (id, seq, cid, attendee_id, object_type, object_id, visited, deleted, sync_status) VALUES (@pm1, @pm1, lower(hex(randomblob(16))), @ctx, 10062, @pm2, 0, 0, 1)',
		'{"Id":12001912,"Name":"Add exhibitor to to-do list","Fields":[]}'),
	-- [to-do row id]
	(12001915, 'UPDATE attendeetodo SET deleted = 0, sync_status = 1 WHERE id = @pm1',
		'{"Id":12001915,"Name":"Restore exhibitor in to-do list","Fields":[]}'),
	(12001913, 'UPDATE attendeetodo SET deleted = 1, sync_status = 1 WHERE object_type = 10062 AND object_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12001913,"Name":"Remove exhibitor from to-do list","Fields":[]}'),
	-- [new id, exhibitor id]
	(12003107, 'INSERT INTO attendeetodo (id, seq, cid, attendee_id, object_type, object_id, visited, deleted, sync_status) VALUES (@pm1, @pm1, lower(hex(randomblob(16))), @ctx, 10062, @pm2, 1, 0, 1)',
		'{"Id":12003107,"Name":"Add visited exhibitor","Fields":[]}'),
	(12003110, 'SELECT id FROM attendeetodo WHERE object_type = 10062 AND object_id = @pm1 AND attendee_id = @ctx AND visited = 1 AND deleted = 0',
		'{"Id":12003110,"Name":"Exhibitor visited","Fields":[{"Id":1200009901,"Path":"id","Type":1}]}'),
	-- [to-do row id]
	(12003116, 'UPDATE attendeetodo SET visited = 1, deleted = 0, sync_status = 1 WHERE id = @pm1',
		'{"Id":12003116,"Name":"Mark exhibitor visited","Fields":[]}'),
	-- any item: a record whose first two values are its object type and id
	(12002183, 'SELECT id FROM attendeetodo WHERE object_type = @pm2 AND object_id = @pm3 AND attendee_id = @ctx AND deleted = 0',
		'{"Id":12002183,"Name":"Item in to-do list","Fields":[{"Id":1200009901,"Path":"id","Type":1}]}'),
	-- [new id, sequence, string id, object type, object id]
	(12002180, 'INSERT INTO attendeetodo (id, seq, cid, attendee_id, object_type, object_id, visited, deleted, sync_status) VALUES (@pm1, @pm2, @pm3, @ctx, @pm4, @pm5, 0, 0, 1)',
		'{"Id":12002180,"Name":"Add item to to-do list","Fields":[]}'),
	(12002181, 'UPDATE attendeetodo SET deleted = 1, sync_status = 1 WHERE object_type = @pm2 AND object_id = @pm3 AND attendee_id = @ctx',
		'{"Id":12002181,"Name":"Remove item from to-do list","Fields":[]}'),
-- My Contacts: a record whose InstanceId is the attendee id
	(12002780, 'SELECT id FROM mycontact WHERE contact_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12002780,"Name":"Attendee in My Contacts","Fields":[{"Id":1,"Path":"id","Type":1}]}'),
	-- [new id, attendee id]
	(12002781, 'INSERT INTO mycontact (id, attendee_id, contact_id, deleted, sync_status) VALUES (@pm1, @ctx, @pm2, 0, 1)',
		'{"Id":12002781,"Name":"Add attendee to My Contacts","Fields":[]}'),
	(12002782, 'UPDATE mycontact SET deleted = 0, sync_status = 1 WHERE id = @pm1',
		'{"Id":12002782,"Name":"Restore attendee in My Contacts","Fields":[]}'),
	(12002783, 'UPDATE mycontact SET deleted = 1, sync_status = 1 WHERE contact_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12002783,"Name":"Remove attendee from My Contacts","Fields":[]}'),
-- appointment notes: a record whose InstanceId is the appointment id / [new id, appointment id] / [notes id, text]
	(12003309, 'SELECT id FROM appointmentnotes WHERE appointment_id = @pm1 AND attendee_id = @ctx',
		'{"Id":12003309,"Name":"Appointment notes","Fields":[{"Id":1,"Path":"id","Type":1}]}'),
	(12003310, 'INSERT INTO appointmentnotes (id, appointment_id, attendee_id, notes, sync_status) VALUES (@pm1, @pm2, @ctx, '''', 1)',
		'{"Id":12003310,"Name":"Create appointment notes","Fields":[]}'),
	(12003311, 'UPDATE appointmentnotes SET notes = @pm2, sync_status = 1 WHERE id = @pm1',
		'{"Id":12003311,"Name":"Save appointment notes","Fields":[]}'),
-- leads; the owner is the pair of LM values 1200007203 / 1200007207
	-- a record whose first value is the registration id
	(12001537, 'SELECT id FROM attendee WHERE registration_id = @pm2',
		'{"Id":12001537,"Name":"Attendee by registration id","Fields":[{"Id":2300001,"Path":"id","Type":1}]}'),
	-- [unused, registration id, owner user id, owner user cid]: the lead's string id
	(12001541, 'SELECT cid FROM lead WHERE cRegistrationId = @pm2 AND IFNULL(cUserId, '''') = @pm3 AND IFNULL(cUserCid, '''') = @pm4',
		'{"Id":12001541,"Name":"Lead exists","Fields":[{"Id":1200007318,"Path":"cid","Type":4}]}'),
	-- [lead id, lead string id, notes id, attendee id, registration id, name, company, title, e-mail, phone, notes, owner user id, owner user cid]
	(12001555, 'INSERT INTO lead (id, cid, cNotesId, cAttendeeId, cRegistrationId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cUserId, cUserCid, cOrigin, cSyncStatus) VALUES (@pm1, @pm2, @pm3, @pm4, @pm5, @pm6, @pm7, @pm8, @pm9, @pm10, @pm11, @pm12, @pm13, 0, 1)',
		'{"Id":12001555,"Name":"Insert lead","Fields":[]}'),
	(12002284, 'INSERT INTO lead (id, cid, cNotesId, cAttendeeId, cRegistrationId, cName, cCompany, cTitle, cEmail, cPhone, cNotes, cUserId, cUserCid, cOrigin, cSyncStatus) VALUES (@pm1, @pm2, @pm3, @pm4, @pm5, @pm6, @pm7, @pm8, @pm9, @pm10, @pm11, @pm12, @pm13, 0, 1)',
		'{"Id":12002284,"Name":"Insert lead by name","Fields":[]}'),
	-- [lead string id, origin bit]: origins add up (Constants.VirtualLeadType style bits)
	(12002286, 'UPDATE lead SET cOrigin = (cOrigin | @pm2), cSyncStatus = 1 WHERE cid = @pm1',
		'{"Id":12002286,"Name":"Lead origin","Fields":[]}'),
	-- [unused]: the signed-in attendee's registration id
	(12000902, 'SELECT registration_id FROM attendee WHERE id = @ctx',
		'{"Id":12000902,"Name":"Own registration id","Fields":[{"Id":1200007315,"Path":"registration_id","Type":4}]}'),
	-- every lead with its questionnaire answers, grouped by lead
	(12001666, 'SELECT l.id, l.cRegistrationId, l.cName, l.cCompany, l.cTitle, l.cEmail, l.cPhone, l.cNotes, r.question_id, r.option_id, r.answer FROM lead l LEFT JOIN pollresponse r ON r.response_id = l.cQuestionnaireResponse ORDER BY l.id, r.question_id',
		'{"Id":12001666,"Name":"Leads for export","ObjectType":12000074,"Fields":[{"Id":1200007301,"Path":"id","Type":10,"ObjectType":12000074},{"Id":1200007315,"Path":"cRegistrationId","Type":4},{"Id":1200007309,"Path":"cName","Type":4},{"Id":1200007310,"Path":"cCompany","Type":4},{"Id":1200007311,"Path":"cTitle","Type":4},{"Id":1200007313,"Path":"cEmail","Type":15},{"Id":1200007320,"Path":"cPhone","Type":30},{"Id":1200007312,"Path":"cNotes","Type":11},{"Id":1,"Path":"question_id","Type":1},{"Id":2,"Path":"option_id","Type":1},{"Id":3,"Path":"answer","Type":4}]}'),
	-- a record whose first value is an exhibitor name or booth
	(12001764, 'SELECT id FROM exhibitor WHERE lower(name) = lower(trim(@pm2)) OR lower(booth) = lower(trim(@pm2))',
		'{"Id":12001764,"Name":"Exhibitor by name or booth","Fields":[{"Id":1006200,"Path":"id","Type":1}]}'),
	-- [exhibitor id, lead type bit]
	(12001766, 'INSERT OR REPLACE INTO virtuallead (exhibitor_id, attendee_id, lead_type, sync_status) VALUES (@pm1, @ctx, IFNULL((SELECT lead_type FROM virtuallead WHERE exhibitor_id = @pm1 AND attendee_id = @ctx), 0) | @pm2, 1)',
		'{"Id":12001766,"Name":"Virtual lead","Fields":[]}'),
-- menu-click tracking: [id, action, detail, page, type, resource, user id]
	(12002251, 'INSERT INTO audit (id, action, detail, page, type, resource, user_id, created, sync_status) VALUES (@pm1, @pm2, @pm3, @pm4, @pm5, @pm6, @pm7, CAST(strftime(''%s'', ''now'') AS INTEGER) * 1000, 1)',
		'{"Id":12002251,"Name":"Audit","Fields":[]}'),
-- forward sync: each row the server accepted ([id, ...] or, for leads, [id, string id, ...])
	(12900043, 'UPDATE calendarevent SET sync_status = 0 WHERE id = @pm1',
		'{"Id":12900043,"Name":"Schedule item uploaded","Fields":[]}'),
	(12900099, 'UPDATE attendeetodo SET sync_status = 0 WHERE id = @pm1',
		'{"Id":12900099,"Name":"To-do item uploaded","Fields":[]}'),
	(12900074, 'UPDATE lead SET cSyncStatus = 0 WHERE id = @pm1',
		'{"Id":12900074,"Name":"Lead uploaded","Fields":[]}'),
	(12900004, 'DELETE FROM audit WHERE id = @pm1',
		'{"Id":12900004,"Name":"Audit uploaded","Fields":[]}');
