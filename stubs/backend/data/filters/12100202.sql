-- Filter 12100202: one exhibitor by id (@p1), for the exhibitor form (layout 12100201) that a tap
-- on a row of the exhibitor list opens: its fields in the form's order.
SELECT id AS "ID", name AS "1006201", booth AS "1006202", category AS "1006203", website AS "1006205"
FROM exhibitor
WHERE id = CAST(@p1 AS INT)
