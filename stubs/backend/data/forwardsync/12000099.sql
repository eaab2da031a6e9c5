-- Upload of the attendees' to-do items (object type 12000099): each row the app sends (id, seq,
-- cid, attendee_id, object_type, object_id, visited, deleted) is kept in FORM_TODO; an item deleted
-- on the device is deleted here too and recorded in DELETED_OBJECT. The id goes back, and the app
-- marks the item as uploaded.
MERGE INTO form_todo (id, seq, cid, attendee_id, object_type, object_id, visited) KEY (id)
	VALUES (CAST(@id AS INT), CAST(@seq AS INT), @cid, CAST(@attendee_id AS INT), CAST(@object_type AS INT),
		CAST(@object_id AS INT), CAST(@visited AS INT));
INSERT INTO deleted_object (object_type, instance_id)
	SELECT 12000099, id FROM form_todo WHERE id = CAST(@id AS INT) AND @deleted = '1';
DELETE FROM form_todo WHERE id = CAST(@id AS INT) AND @deleted = '1';
SELECT CAST(@id AS INT) AS id WHERE @deleted = '1' OR EXISTS (SELECT 1 FROM form_todo WHERE id = CAST(@id AS INT))
