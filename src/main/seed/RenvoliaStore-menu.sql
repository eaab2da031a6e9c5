-- Menus and notifications: rows of the local database (run after RenvoliaStore.sql).

-- Badge count NTF (the notifications) is not counted on this device (DV 2 = the other client):
-- NotifyMgr asks the server for it (filter 12001826).
UPDATE GlobalConfig SET cValue = substr(cValue, 1, length(cValue) - 1) || ',{"ID":"NTF","LS":"","DV":"2","C":"0"}]'
	WHERE cGlobalConfigId = 2080;

-- Messages to the attendee 1001 (23007), and the unread count the sync keeps for them (MSG).
INSERT INTO attendeemessage (id, attendee_id, sender, subject, body, sent_at, is_read) VALUES
	(8201, 1001, 'Registration team', 'Your badge is ready', 'Pick it up at desk 3.', '2026-09-13T16:00:00', 0),
	(8202, 1001, 'Acme Robotics', 'Demo at booth A12', 'Drop by at 11:00 for a live demo.', '2026-09-14T09:05:00', 0);
INSERT INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('MSG', 2, 1001);

-- Filter 12100151: the user's messages, newest first (list of layout 12100111).
INSERT INTO FilterStore (cid, cLocalSQL, cgroup) VALUES
	(12100151, 'select id, subject, sender from attendeemessage where attendee_id = @ctx order by sent_at desc',
		'{"Id":12100152,"Name":"Messages","ObjectType":23007,"Fields":[{"Id":12100165,"Type":10,"ObjectType":23007},{"Id":12100163,"Type":4},{"Id":12100164,"Type":4}]}');
