-- Sync of object type 23003 (agenda sessions): rows for the app's table conferenceevent
-- (id, topic, description, start_time, end_time, location, track).
-- First column: VERSION; then the values in that order, the first being the instance id.
SELECT version, id, topic, description, start_time, end_time, location, track
FROM conference_event
