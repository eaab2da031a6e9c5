-- Counters of object type 10058, in the app's order: APS requested, APD declined, APC accepted
-- (confirmed) appointments.
SELECT COUNT(CASE WHEN status = 1 THEN 1 END) AS aps, COUNT(CASE WHEN status = 3 THEN 1 END) AS apd,
	COUNT(CASE WHEN status = 2 THEN 1 END) AS apc
FROM appointment
