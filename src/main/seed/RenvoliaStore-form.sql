-- Rows of the forms and their actions (backend layouts 12100300-12100303), run after
-- RenvoliaStore.sql.

-- the contact form's "Keep on device" action (12100322, mode 5): the shown contact (@pm1, its
-- instance id) joins the user's (@ctx) contacts, to be uploaded
INSERT INTO FilterStore (cid, cLocalSQL, cgroup) VALUES
	(12100308, 'INSERT OR REPLACE INTO mycontact (id, attendee_id, contact_id, deleted, sync_status) VALUES (@pm1, @ctx, @pm1, 0, 1)',
		'{"Id":12100308,"Name":"Keep contact on device","Fields":[]}');
