-- Action web service Contact.asmx/Invite (contact form, layout 12100301), sent the form's values:
-- @id the contact, @v12100341 its e-mail address. An address without an at sign (CHR(64), as a
-- bare one would read as a placeholder) is a field error (-1005, format failure); otherwise the
-- contact is marked invited.
SELECT -1005 AS "FieldError", 'E-mail' AS "Field" FROM form_contact
WHERE id = @id AND COALESCE(@v12100341, email, '') NOT LIKE '%_' || CHR(64) || '_%';
UPDATE form_contact SET invited = invited + 1 WHERE id = @id;
SELECT 'Invitation sent to ' || email FROM form_contact WHERE id = @id
