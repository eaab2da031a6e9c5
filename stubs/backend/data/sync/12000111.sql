-- Sync of object type 12000111 (papers): rows for the app's table confexpaper. First column:
-- VERSION. Then the values of the app's insert statement, in order, the first being the instance
-- id; labelled with the property ids the app's device calendar reads.
SELECT version, id AS "1200011001", paper_number AS "1200011002", title AS "1200011006", authors AS "1200011009",
	start_time AS "1200011032", end_time AS "1200011033", location AS "1200011017"
FROM confex_paper
