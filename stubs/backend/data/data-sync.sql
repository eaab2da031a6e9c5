-- Synced objects of the attendee's own schedule (job: sync and the device calendar). Run after
-- data.sql and data-list.sql (the sessions). Times are conference wall time, taken as UTC.

-- Appointments (object type 10058) of attendees: status 1 requested, 2 accepted, 3 declined,
-- 4 cancelled. The app copies accepted ones to the device calendar and removes declined and
-- cancelled ones from it.
CREATE TABLE appointment (
	id INT PRIMARY KEY,
	attendee_id INT NOT NULL,
	other_name VARCHAR(200),
	subject VARCHAR(200),
	location VARCHAR(200),
	start_time TIMESTAMP,
	end_time TIMESTAMP,
	status INT NOT NULL,
	comments VARCHAR(2000),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO appointment (id, attendee_id, other_name, subject, location, start_time, end_time, status, comments) VALUES
	(12100501, 1001, 'Erin Exhibitor', 'Booth demo', 'Hall A ' || CHAR(177) || ' Booth A12',
		TIMESTAMP '2019-05-14 10:00:00', TIMESTAMP '2019-05-14 10:30:00', 2, 'Product walkthrough'),
	(12100502, 1001, 'Blue Harbor Logistics', 'Shipping quote', 'Booth B03',
		TIMESTAMP '2019-05-14 14:00:00', TIMESTAMP '2019-05-14 14:30:00', 1, ''),
	(12100503, 1001, 'Delta Sensors', 'Sensor demo', 'Booth C21',
		TIMESTAMP '2019-05-15 09:30:00', TIMESTAMP '2019-05-15 10:00:00', 3, '');

-- The attendee's schedule (calendar events, object type 12000043): one row per scheduled item;
-- event_type 23003 (a session) goes to the device calendar. The app uploads its changes to it
-- (forwardsync/12000043.sql).
CREATE TABLE calendar_event (
	id INT PRIMARY KEY,
	attendee_id INT NOT NULL,
	event_type INT NOT NULL,
	event_id INT NOT NULL,
	title VARCHAR(200),
	description VARCHAR(2000),
	start_time TIMESTAMP,
	end_time TIMESTAMP,
	location VARCHAR(200),
	notes VARCHAR(2000),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

-- Two sessions (conference_event, data-list.sql) in demo's schedule.
INSERT INTO calendar_event (id, attendee_id, event_type, event_id, title, description, start_time, end_time, location, notes)
	SELECT 12100511, 1001, 23003, id, topic, description, start_time, end_time, location, '' FROM conference_event WHERE id = 12100261;
INSERT INTO calendar_event (id, attendee_id, event_type, event_id, title, description, start_time, end_time, location, notes)
	SELECT 12100512, 1001, 23003, id, topic, description, start_time, end_time, location, '' FROM conference_event WHERE id = 12100262;

-- Sync interval in seconds per object type (object type 12000104, the app's MCSyncObjectExt).
CREATE TABLE sync_interval (
	object_type INT PRIMARY KEY,
	seconds INT NOT NULL,
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO sync_interval (object_type, seconds) VALUES (10058, 120), (12000043, 120);

-- Abstracts of papers (object type 12000107; the papers are in data-local.sql). A "[name]" marker
-- in the text stands for a picture of the abstract (abstract_image), which the app stores under
-- that name and puts in place of the marker.
CREATE TABLE paper_abstract (
	id INT PRIMARY KEY,
	paper_id INT NOT NULL,
	title VARCHAR(200),
	abstract_text VARCHAR(4000),
	version BIGINT DEFAULT NEXT VALUE FOR sync_version ON UPDATE NEXT VALUE FOR sync_version
);

INSERT INTO paper_abstract (id, paper_id, title, abstract_text) VALUES
	(12100541, 3101, 'Sensors at sea', '<p>Forty buoys logged the harbour for a year.</p><img src="[sea_buoys.png]"/>');

CREATE TABLE abstract_image (
	abstract_id INT NOT NULL,
	name VARCHAR(100) NOT NULL,
	file VARCHAR(200) NOT NULL,
	PRIMARY KEY (abstract_id, name)
);

INSERT INTO abstract_image (abstract_id, name, file) VALUES (12100541, 'sea_buoys.png', 'images/exhibitor_4.png');
