-- Filter 12001900: exhibitors (list layout 12000701).
-- First column: the row's instance id. Then one column per field of the list's group, in field
-- order, labelled with the field's property id.
-- @p1: condition ordinal 1, the search phrase (null shows all).
SELECT id AS "ID", name AS "1006201", booth AS "1006202", category AS "1006203", logo AS "1006204"
FROM exhibitor
WHERE SEARCH_MATCH(name || ' ' || category, @p1)
ORDER BY name
