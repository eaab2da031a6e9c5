-- Service.asmx/CreateInstance of a contact (object type 12100307, contact form, layout 12100301).
-- @v<property id>: the form's values; dates come as the app shows them (MCDateFormat "EEEE, dd
-- MMMM yyyy", MCTimeFormat "HH:mm"), in UTC. An e-mail address another contact has is a field
-- error (-1002, unique field). The reply: a message and the new contact's id as event data.
SELECT -1002 AS "FieldError", 'E-mail' AS "Field" FROM form_contact
WHERE @v12100341 <> '' AND LOWER(email) = LOWER(@v12100341) FETCH FIRST 1 ROWS ONLY;
INSERT INTO form_contact (name, email, age, rating, category, vip, birthday, meeting, call_at, pin, notes, member_since)
VALUES (@v12100340, NULLIF(@v12100341, ''), CAST(NULLIF(@v12100342, '') AS INT), CAST(NULLIF(@v12100343, '') AS DECIMAL(4, 1)),
	CAST(@v12100344 AS INT), CAST(COALESCE(@v12100345, '0') AS INT),
	CAST(PARSEDATETIME(@v12100346, 'EEEE, dd MMMM yyyy', 'en', 'UTC') AS DATE),
	CAST(PARSEDATETIME(@v12100347, 'EEEE, dd MMMM yyyy, HH:mm', 'en', 'UTC') AS TIMESTAMP),
	CAST(PARSEDATETIME(@v12100348, 'HH:mm', 'en', 'UTC') AS TIME),
	@v12100349, @v12100350, CAST(YEAR(CURRENT_DATE) AS VARCHAR));
SELECT 'Contact ' || name || ' added', id FROM form_contact WHERE id = (SELECT MAX(id) FROM form_contact)
