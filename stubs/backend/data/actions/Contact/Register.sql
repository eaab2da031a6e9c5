-- Action web service Contact.asmx/Register (contact form, layout 12100301; an action of type 3,
-- which saves the form): a new contact (@id -1) is added with its name and e-mail address, a
-- shown one gets them. The reply's event data is the contact's id.
INSERT INTO form_contact (name, email, member_since)
SELECT @v12100340, NULLIF(@v12100341, ''), CAST(YEAR(CURRENT_DATE) AS VARCHAR) FROM DUAL WHERE CAST(@id AS INT) <= 0;
UPDATE form_contact SET name = @v12100340, email = NULLIF(@v12100341, '') WHERE id = CAST(@id AS INT);
SELECT name || ' registered', id FROM form_contact
WHERE id = CASE WHEN CAST(@id AS INT) > 0 THEN CAST(@id AS INT) ELSE (SELECT MAX(id) FROM form_contact) END
