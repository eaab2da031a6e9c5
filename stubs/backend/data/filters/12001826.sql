-- Filter 12001826: badge counts of a grid menu that the app asks the server for (the ids whose
-- GlobalConfig 2080 entry is not for this device). @p1: the ids, comma separated, e.g. "NTF".
-- One row per id the server counts: a row id, the notification id and its count.
SELECT 0 AS "ID", c.id AS "NotificationId", c.n AS "Count"
FROM (SELECT 'NTF' AS id, COUNT(*) AS n FROM announcement) c
WHERE LOCATE(',' || c.id || ',', ',' || @p1 || ',') > 0
