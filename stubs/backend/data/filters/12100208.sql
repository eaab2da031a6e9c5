-- Filter 12100208: the agenda's sessions of one day (layout 12100207). @p1: the day the list's date
-- header shows (yyyy-MM-dd).
SELECT id AS "ID", topic AS "12100271", FORMATDATETIME(start_time, 'HH:mm') || ' - ' || FORMATDATETIME(end_time, 'HH:mm') AS "12100272",
	location AS "12100273"
FROM conference_event
WHERE CAST(start_time AS DATE) = CAST(@p1 AS DATE)
ORDER BY start_time
