-- Sync of object type 23001 (attendees): rows for the app's table attendee.
-- First column: VERSION. Then the values of the app's insert statement, in order, the first being
-- the instance id.
SELECT version, id, registration_id, first_name, last_name, company, title, email, phone, alias, user_cid
FROM attendee
