-- Filter 12001900: exhibitors (list layouts 12000701 and 12100210).
-- First column: the row's instance id. Then one column per field of the list's group, in field
-- order, labelled with the field's property id.
-- @p1: condition ordinal 1, the search phrase (null shows all).
-- @p2: condition ordinal 2, the category chosen in the list's conditions ("0" or null: all).
SELECT id AS "ID", name AS "1006201", booth AS "1006202", category AS "1006203", logo AS "1006204"
FROM exhibitor
WHERE SEARCH_MATCH(name || ' ' || category, @p1)
	AND (COALESCE(@p2, '0') = '0' OR category = @p2)
ORDER BY name
