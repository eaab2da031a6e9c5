-- Upload of the leads captured on the device (object type 12000074): each row the app sends (id,
-- cid, cNotesId, cAttendeeId, cRegistrationId, cName, cCompany, cTitle, cEmail, cPhone, cNotes,
-- cUserId, cUserCid, cOrigin, cQuestionnaireResponse) is kept in LEAD; its id goes back, and the
-- app marks the lead as uploaded.
MERGE INTO lead (id, cid, attendee_id, registration_id, name, company, title, email, phone, notes, user_id, user_cid, origin, uploaded_at) KEY (id)
	VALUES (CAST(@id AS INT), @cid, CAST(NULLIF(@cattendeeid, '') AS INT), @cregistrationid, @cname, @ccompany, @ctitle, @cemail,
		@cphone, @cnotes, @cuserid, @cusercid, CAST(NULLIF(@corigin, '') AS INT), CURRENT_TIMESTAMP);
SELECT id FROM lead WHERE id = CAST(@id AS INT)
