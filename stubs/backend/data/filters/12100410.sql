-- Filter 12100410: one venue (form layout 12100403), its place for the map.
-- First column: the instance id. Then one column per field of the form's group, in field order,
-- labelled with the field's property id.
-- @p1: condition ordinal 1, the venue id.
SELECT id AS "ID", name AS "12100421", address AS "12100422", CAST(latitude AS VARCHAR) AS "12100423",
	CAST(longitude AS VARCHAR) AS "12100424"
FROM venue
WHERE id = @p1
