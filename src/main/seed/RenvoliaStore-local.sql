-- Local methods of ActionRequestLocal (backend layouts 12100600-12100612), run after
-- RenvoliaStore.sql: the local filters of those methods that the base lacks, and the filters that
-- fill the forms whose actions name the methods, from the tables the sync fills.

-- My Contacts keep the user's notes and a favourite mark (SaveNotes).
ALTER TABLE mycontact ADD COLUMN notes TEXT;
ALTER TABLE mycontact ADD COLUMN favorite INTEGER NOT NULL DEFAULT 0;

-- Menu-click tracking of filters (global config 2121): the exhibitors A-Z (layout 12100203).
UPDATE GlobalConfig SET cValue = '12100205' WHERE cGlobalConfigId = 2121;

INSERT INTO FilterStore (cid, cLocalSQL, cgroup) VALUES
	-- SaveNotes: [favourite, My Contacts row id, notes]
	(12002797, 'UPDATE mycontact SET favorite = @pm1, notes = @pm3, sync_status = 1 WHERE id = @pm2 AND attendee_id = @ctx',
		'{"Id":12002797,"Name":"Contact notes and favourite","Fields":[]}'),
	-- SaveNewItem: [name, date and time as the form shows them ("EEEE, dd MMMM yyyy, HH:mm"),
	-- schedule row id ('' = a new row)]: an item of the user's own (a general event, 12000044) in
	-- the schedule, its time kept as synced rows keep it ("/Date(ms)/") as its start and end
	(12002585, 'INSERT OR REPLACE INTO calendarevent (id, attendee_id, event_type, event_id, title, start_time, end_time, deleted, sync_status) SELECT NULLIF(@pm3, ''''), @ctx, 12000044, 0, @pm1, d, d, 0, 1 FROM (SELECT ''/Date('' || strftime(''%s'', substr(t, instr(t, '','') - 4, 4) || ''-'' || substr(''0'' || ((instr(''JanFebMarAprMayJunJulAugSepOctNovDec'', substr(t, 4, 3)) + 2) / 3), -2) || ''-'' || substr(t, 1, 2) || '' '' || substr(t, -5)) || ''000)/'' AS d FROM (SELECT substr(@pm2, instr(@pm2, '', '') + 2) AS t))',
		'{"Id":12002585,"Name":"Save my new item","Fields":[]}'),
-- the forms (FormView: condition 1 = the id the form is opened on; columns in the order of the
-- form's fields)
	-- a session (layout 12100600); its times twice: shown, and as sent for the device calendar
	(12100667, 'SELECT id, topic, start_time, location, description, start_time, end_time FROM conferenceevent WHERE id = @pm1',
		'{"Id":12100654,"Name":"Session","ObjectType":23003,"Fields":[{"Id":2300201,"Type":10,"ObjectType":23003},{"Id":2300202,"Type":4},{"Id":12100676,"Type":7},{"Id":2300222,"Type":4},{"Id":2300206,"Type":11},{"Id":2300232,"Type":4},{"Id":2300209,"Type":4}]}'),
	-- an exhibitor (layout 12100601)
	(12100668, 'SELECT id, name, booth, category FROM exhibitor WHERE id = @pm1',
		'{"Id":12100655,"Name":"Exhibitor","ObjectType":10062,"Fields":[{"Id":1006200,"Type":10,"ObjectType":10062},{"Id":1006201,"Type":4},{"Id":1006202,"Type":4},{"Id":1006203,"Type":4}]}'),
	-- a paper (layout 12100602): its object type and id first, as the to-do filters take them
	(12100669, 'SELECT 12000111, id, title, authors, location FROM confexpaper WHERE id = @pm1',
		'{"Id":12100656,"Name":"Paper","ObjectType":12000111,"Fields":[{"Id":12100677,"Type":1},{"Id":1200011001,"Type":10,"ObjectType":12000111},{"Id":1200011006,"Type":4},{"Id":1200011009,"Type":4},{"Id":1200011017,"Type":4}]}'),
	-- an attendee (layout 12100603)
	(12100670, 'SELECT id, first_name || '' '' || last_name, company, user_cid FROM attendee WHERE id = @pm1',
		'{"Id":12100657,"Name":"Attendee","ObjectType":23001,"Fields":[{"Id":2300001,"Type":10,"ObjectType":23001},{"Id":12100678,"Type":4},{"Id":12100679,"Type":4},{"Id":2300375,"Type":4}]}'),
	-- an appointment (layout 12100604)
	(12100671, 'SELECT id, subject, other_name, location FROM appointment WHERE id = @pm1',
		'{"Id":12100658,"Name":"Appointment","ObjectType":10058,"Fields":[{"Id":1005701,"Type":10,"ObjectType":10058},{"Id":1005706,"Type":4},{"Id":1005738,"Type":4},{"Id":1005705,"Type":4}]}'),
	-- the user's notes on an appointment, by appointment id (layout 12100605)
	(12100672, 'SELECT a.subject, n.notes, n.id FROM appointmentnotes n JOIN appointment a ON a.id = n.appointment_id WHERE n.appointment_id = @pm1 AND n.attendee_id = @ctx',
		'{"Id":12100659,"Name":"Appointment notes","ObjectType":12100680,"Fields":[{"Id":1005706,"Type":4},{"Id":12100681,"Type":11},{"Id":12100682,"Type":10,"ObjectType":12100680}]}'),
	-- an item of the user's schedule (layout 12100606)
	(12100673, 'SELECT title, start_time, notes, id FROM calendarevent WHERE id = @pm1 AND attendee_id = @ctx',
		'{"Id":12100660,"Name":"My schedule item","ObjectType":12000043,"Fields":[{"Id":1200004214,"Type":4},{"Id":12100683,"Type":7},{"Id":1200004232,"Type":11},{"Id":1200004201,"Type":10,"ObjectType":12000043}]}'),
	-- one of the user's contacts (layout 12100607)
	(12100674, 'SELECT a.first_name || '' '' || a.last_name, a.company, c.notes, c.favorite, c.id FROM mycontact c JOIN attendee a ON a.id = c.contact_id WHERE c.id = @pm1 AND c.attendee_id = @ctx',
		'{"Id":12100661,"Name":"My contact","ObjectType":12100684,"Fields":[{"Id":12100678,"Type":4},{"Id":12100679,"Type":4},{"Id":12100685,"Type":11},{"Id":12100686,"Type":16},{"Id":12100687,"Type":10,"ObjectType":12100684}]}');

-- the lists of the "My event" menu (backend layouts 12100710-12100714), whose rows open the screens
-- above
INSERT INTO FilterStore (cid, cLocalSQL, cgroup) VALUES
	(12100740, 'SELECT id, title, location FROM calendarevent WHERE attendee_id = @ctx AND deleted = 0 ORDER BY start_time',
		'{"Id":12100745,"Name":"My schedule","ObjectType":12000043,"Fields":[{"Id":1200004201,"Type":10,"ObjectType":12000043},{"Id":1200004214,"Type":4},{"Id":1200004236,"Type":4}]}'),
	(12100741, 'SELECT id, subject, other_name FROM appointment WHERE attendee_id = @ctx ORDER BY start_time',
		'{"Id":12100746,"Name":"Appointments","ObjectType":10058,"Fields":[{"Id":1005701,"Type":10,"ObjectType":10058},{"Id":1005706,"Type":4},{"Id":1005738,"Type":4}]}'),
	(12100742, 'SELECT id, first_name || '' '' || last_name, company FROM attendee WHERE id <> @ctx ORDER BY last_name',
		'{"Id":12100747,"Name":"Attendees","ObjectType":23001,"Fields":[{"Id":2300001,"Type":10,"ObjectType":23001},{"Id":12100678,"Type":4},{"Id":12100679,"Type":4}]}'),
	(12100743, 'SELECT c.id, a.first_name || '' '' || a.last_name, a.company FROM mycontact c JOIN attendee a ON a.id = c.contact_id WHERE c.attendee_id = @ctx AND c.deleted = 0 ORDER BY a.last_name',
		'{"Id":12100748,"Name":"My contacts","ObjectType":12100684,"Fields":[{"Id":12100687,"Type":10,"ObjectType":12100684},{"Id":12100678,"Type":4},{"Id":12100679,"Type":4}]}'),
	(12100744, 'SELECT id, title, authors FROM confexpaper ORDER BY start_time',
		'{"Id":12100749,"Name":"Papers","ObjectType":12000111,"Fields":[{"Id":1200011001,"Type":10,"ObjectType":12000111},{"Id":1200011006,"Type":4},{"Id":1200011009,"Type":4}]}');
