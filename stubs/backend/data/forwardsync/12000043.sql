-- Upload of the attendee's schedule (object type 12000043): each row the app sends (id,
-- attendee_id, event_type, event_id, notes, deleted). A session (event type 23003) is kept in
-- CALENDAR_EVENT with the session's title, times and place; an item deleted on the device is
-- deleted here too and recorded in DELETED_OBJECT. The id goes back when the row was taken, and
-- the app marks the row as uploaded.
MERGE INTO calendar_event (id, attendee_id, event_type, event_id, title, description, start_time, end_time, location, notes) KEY (id)
	SELECT CAST(@id AS INT), CAST(@attendee_id AS INT), 23003, e.id, e.topic, e.description, e.start_time, e.end_time, e.location, @notes
	FROM conference_event e WHERE e.id = CAST(@event_id AS INT) AND @event_type = '23003';
INSERT INTO deleted_object (object_type, instance_id)
	SELECT 12000043, id FROM calendar_event WHERE id = CAST(@id AS INT) AND @deleted = '1';
DELETE FROM calendar_event WHERE id = CAST(@id AS INT) AND @deleted = '1';
SELECT CAST(@id AS INT) AS id WHERE @deleted = '1' OR EXISTS (SELECT 1 FROM calendar_event WHERE id = CAST(@id AS INT))
