-- Sync of object type 12000099 (the attendees' to-do items), asked for after the paper form's
-- "Add to my to-do" action (21031).
-- First column: VERSION. Then the values of the app's insert statement: id, seq, cid, attendee id,
-- object type, object id, visited.
SELECT version, id, seq, COALESCE(cid, CAST(id AS VARCHAR)) AS cid, attendee_id, object_type, object_id, visited
FROM form_todo
