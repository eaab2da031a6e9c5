-- Appointment scan (ActionRequestLocal.SetAppointmentScanDetails): @p1 = the scanned code, the id of
-- an appointment. A stop is recorded for an accepted appointment (status 2); the one value is 1
-- when it was recorded, else 0.
SELECT 0 AS id, CASE WHEN COUNT(*) > 0 THEN '1' ELSE '0' END AS "recorded"
FROM FINAL TABLE (INSERT INTO appointment_stop (appointment_id, scanned_at)
	SELECT id, CURRENT_TIMESTAMP FROM appointment WHERE CAST(id AS VARCHAR) = TRIM(@p1) AND status = 2)
