-- Sync of object type 10058 (appointments). First column: VERSION. Then the values the app's
-- insert statement for this type takes, in order, the first being the instance id; labelled with
-- the property ids the app's device calendar reads (status, subject, other party, times, place).
SELECT version, id AS "1005701", attendee_id, other_name AS "1005738", subject AS "1005706",
	location AS "1005705", start_time AS "1005712", end_time AS "1005713", status AS "1005709",
	comments AS "1005707"
FROM appointment
