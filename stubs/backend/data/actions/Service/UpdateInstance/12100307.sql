-- Service.asmx/UpdateInstance of a contact (object type 12100307, contact form, layout 12100301).
-- @id: the contact; @v<property id>: the fields the user changed (a field not sent keeps its
-- value). Dates as in CreateInstance. An e-mail address another contact has is a field error.
SELECT -1002 AS "FieldError", 'E-mail' AS "Field" FROM form_contact
WHERE id <> @id AND @v12100341 <> '' AND LOWER(email) = LOWER(@v12100341) FETCH FIRST 1 ROWS ONLY;
UPDATE form_contact SET
	name = COALESCE(@v12100340, name),
	email = CASE WHEN @v12100341 IS NULL THEN email ELSE NULLIF(@v12100341, '') END,
	age = COALESCE(CAST(NULLIF(@v12100342, '') AS INT), age),
	rating = CASE WHEN @v12100343 IS NULL THEN rating ELSE CAST(NULLIF(@v12100343, '') AS DECIMAL(4, 1)) END,
	category = COALESCE(CAST(@v12100344 AS INT), category),
	vip = COALESCE(CAST(@v12100345 AS INT), vip),
	birthday = COALESCE(CAST(PARSEDATETIME(@v12100346, 'EEEE, dd MMMM yyyy', 'en', 'UTC') AS DATE), birthday),
	meeting = COALESCE(CAST(PARSEDATETIME(@v12100347, 'EEEE, dd MMMM yyyy, HH:mm', 'en', 'UTC') AS TIMESTAMP), meeting),
	call_at = COALESCE(CAST(PARSEDATETIME(@v12100348, 'HH:mm', 'en', 'UTC') AS TIME), call_at),
	pin = COALESCE(@v12100349, pin),
	notes = COALESCE(@v12100350, notes)
WHERE id = @id;
SELECT 'Contact ' || name || ' saved', id FROM form_contact WHERE id = @id
