-- Sync of object type 12000043 (the attendee's schedule). First column: VERSION. Then the values
-- the app's insert statement for this type takes, in order, the first being the instance id;
-- labelled with the property ids the app's device calendar reads.
SELECT version, id AS "1200004201", attendee_id, event_type AS "1200004204", event_id AS "1200004205",
	title AS "1200004214", description AS "1200004215", start_time AS "1200004202", end_time AS "1200004203",
	location AS "1200004236", notes AS "1200004232"
FROM calendar_event
